/*
 * Deletes database records older than the start of the day seven days ago, then turns UploadConfig
 * on or off according to how many events remain. The work holds the lock on the storage's helper,
 * and any failure is logged as a warning rather than thrown.
 */
package com.xiaomi.onetrack.retry;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import app.protection.strings.codec.runtime.StringDecoder;
import app.protection.strings.codec.runtime.StringDecoder2;
import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.util.Logger;

public class ExpiredRecordCleaner implements Runnable {
    public final EventCache storage;

    public ExpiredRecordCleaner(EventCache storage) {
        this.storage = storage;
    }

    @Override
    public void run() {
        // Locking on the helper object keeps this work from interleaving with other code that
        // synchronizes on the same helper.
        synchronized (EventCache.getHelper(storage)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventCache.getHelper(storage).getWritableDatabase();
                // Start of the day seven days ago
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient by default, so a negative day rolls back into the previous
                // year. For example, January 3 is day 3, and 3 - 7 = -4, which gives December 27
                // of the year before.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // The threshold is in epoch milliseconds and is passed as the single argument of
                // the where clause.
                long threshold = calendar.getTimeInMillis();

                String where = StringDecoder2.decode(new byte[]{}, 126);
                String[] args = new String[]{Long.toString(threshold)};
                cursor = db.query(StringDecoder2.decode(new byte[]{}, 155), new String[]{}, where, args, null, null,
                        StringDecoder.decode(new byte[]{}, 217));

                // The query only checks whether any row matches before deleting, since its
                // projection is empty and no column is read.
                if (cursor.getCount() != 0) {
                    // The delete reuses the same where clause and threshold as the query.
                    int deleted = db.delete(StringDecoder2.decode(new byte[]{}, 73), where, args);
                    Logger.debug(StringDecoder.decode(new byte[]{107, 43, 87, 65, 55, 112, 114, 88, 116, 116, 105, 53, 51, 114, 118, 74, 10}, 214),
                            StringDecoder.decode(new byte[]{}, 164) + deleted);
                }
                // The count comes from the EventCache singleton, not from the storage field.
                long count = EventCache.getInstance().getCount();
                // Uploading is enabled only when the count is exactly zero.
                UploadConfig.setEnabled(count == 0);
                Logger.debug(StringDecoder2.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 142) + count);
            } catch (Exception e) {
                Logger.warn(StringDecoder.decode(new byte[]{}, 161), StringDecoder2.decode(new byte[]{}, 81) + e);
            } finally {
                // The cursor is still null if an exception was thrown before the query returned.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
