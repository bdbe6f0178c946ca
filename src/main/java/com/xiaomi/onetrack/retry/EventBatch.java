package com.xiaomi.onetrack.retry;

import java.util.ArrayList;

import org.json.JSONArray;

/** One batch read from the event store: the events, their row ids, and whether it is the last one. */
public class EventBatch {
    public final JSONArray events;
    public final int count;
    public final ArrayList<Long> ids;
    public final boolean last;

    public EventBatch(JSONArray events, int count, ArrayList<Long> ids, boolean last) {
        this.events = events;
        this.count = count;
        this.ids = ids;
        this.last = last;
    }
}
