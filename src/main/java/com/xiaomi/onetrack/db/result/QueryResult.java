/*
 * Bundles one read from storage: the row count, the records read, and whether this read reached
 * the end. All fields are final and set once.
 */
package com.xiaomi.onetrack.db.result;

import com.xiaomi.onetrack.db.model.TrackRecord;

import java.util.ArrayList;

/** Rows read for one upload round. */
public class QueryResult {
    public final int count;
    public final ArrayList<TrackRecord> records;
    public final boolean isLastBatch;

    public QueryResult(int count, ArrayList<TrackRecord> records, boolean isLastBatch) {
        this.count = count;
        this.records = records;
        this.isLastBatch = isLastBatch;
    }
}
