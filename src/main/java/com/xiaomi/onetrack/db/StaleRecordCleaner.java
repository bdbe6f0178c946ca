/*
 * Deletes event rows older than a cutoff of midnight seven days ago. It runs as a Runnable and
 * holds the monitor of the helper from EventDatabase.getHelper(manager) for the whole job. It
 * counts matching rows with a query, then deletes with the same selection and argument only when
 * that count is non-zero. The deleted count, and in debug builds the remaining event count, are
 * logged, while any exception is logged and swallowed.
 */
package com.xiaomi.onetrack.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

import app.strings.codec.runtime.decoder.StringDecoder;
import app.strings.codec.runtime.decoder.StringDecoder2;

public class StaleRecordCleaner implements Runnable {
    public final EventDatabase manager;

    public StaleRecordCleaner(EventDatabase eventManager) {
        manager = eventManager;
    }

    @Override
    public void run() {
        // Locking on the helper object means any other code that synchronizes on the same helper
        // cannot run between this query and the delete.
        synchronized (EventDatabase.getHelper(manager)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = EventDatabase.getHelper(manager).getWritableDatabase();
                // 7天前
                final Calendar expiredDate = Calendar.getInstance();
                expiredDate.setTimeInMillis(System.currentTimeMillis());
                // Calendar.getInstance is lenient by default, so going below day 1 rolls into the
                // previous year: on January 3 the result is December 27 of the prior year.
                expiredDate.set(Calendar.DAY_OF_YEAR, expiredDate.get(Calendar.DAY_OF_YEAR) - 7);
                // 时、分、秒归零
                expiredDate.set(Calendar.HOUR_OF_DAY, 0);
                expiredDate.set(Calendar.MINUTE, 0);
                expiredDate.set(Calendar.SECOND, 0);
                // The cutoff is passed as a bound string argument rather than concatenated into
                // the selection.
                final long expiredTime = expiredDate.getTimeInMillis();
                String selection = StringDecoder2.decode(new byte[]{}, 147);
                String[] selectionArgs = new String[]{Long.toString(expiredTime)};
                String orderBy = StringDecoder.decodedText(new byte[]{}, 73);
                // The projection is an empty array, so the cursor is used only for its row count.
                cursor = db.query(StringDecoder2.decode(new byte[]{}, 79),
                        new String[]{},
                        selection,
                        selectionArgs,
                        null,
                        null,
                        orderBy);
                // The delete reuses the query's selection and arguments, so both see the same
                // cutoff, and it is skipped when nothing matched.
                if (cursor.getCount() != 0) {
                    int deletedRows = db.delete(StringDecoder.decodedText(new byte[]{}, 13), selection, selectionArgs);
                    Logger.log(StringDecoder.decodedText(new byte[]{}, 36), StringDecoder.decodedText(new byte[]{}, 5) + deletedRows);
                }
                // getEventCount is called while this thread still holds the helper lock.
                if (Logger.DEBUG) {
                    Logger.log(StringDecoder.decodedText(new byte[]{}, 9), StringDecoder2.decode(new byte[]{}, 56) + manager.getEventCount());
                }
            } catch (Exception e) {
                // Any failure, including getWritableDatabase, is logged here so run never throws
                // onto the worker thread.
                Logger.error(StringDecoder2.decode(new byte[]{}, 145), StringDecoder.decodedText(new byte[]{}, 215) + e);
            } finally {
                // The cursor stays null if the failure happened before the query, hence the check.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

    }
}
