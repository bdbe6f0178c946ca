/*
 * Turns one EventInfo into an EventBatch, reusing it when it already is one and otherwise building
 * one from the event's name, category, type and data text. Each of the batch's records is then
 * inserted into the event database, and the upload scheduler is started afterwards.
 */
package com.xiaomi.onetrack.db;

import com.xiaomi.onetrack.context.EventInfo;
import com.xiaomi.onetrack.db.model.EventBatch;
import com.xiaomi.onetrack.db.model.TrackRecord;
import com.xiaomi.onetrack.db.result.UploadScheduler;

/** Stores the tracking links an event carries, one row each, then schedules their upload. */
public class UploadTask implements Runnable {
    private final EventDatabase database;
    private final EventInfo event;

    public UploadTask(EventDatabase database, EventInfo event) {
        this.database = database;
        this.event = event;
    }

    @Override
    public void run() {
        EventBatch batch = event instanceof EventBatch ? (EventBatch) event
                : new EventBatch(event.getEventName(), event.getCategory(), event.getEventType(), String.valueOf(event.getData()));
        // A batch without a record list stops here, and no upload is started for it.
        if (batch.getRecords() == null) return;
        for (TrackRecord record : batch.getRecords()) {
            EventDatabase.insertEvent(database, record);
        }
        UploadScheduler.getInstance().startUpload();
    }
}
