/*
 * Keeps tracking records in one SQLite table behind a lazily built singleton and sends work to
 * BackgroundWorker. Building the instance creates the open helper and posts a StaleRecordCleaner;
 * postTask posts one UploadTask per event. insertRecord, queryEvents, deleteExpiredEvents,
 * deleteEvents and updateStatus all synchronize on the shared dbHelper, so their database work
 * runs one call at a time across threads. queryEvents hands back at most 100 records that
 * isEventValid still allows, plus a flag saying whether rows may remain; deleteEvents and
 * updateStatus then act on those records' ids.
 */
package com.xiaomi.onetrack.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.context.EventInfo;
import com.xiaomi.onetrack.db.model.TrackRecord;
import com.xiaomi.onetrack.db.result.QueryResult;
import com.xiaomi.onetrack.db.task.BackgroundWorker;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import app.protect.protect.strings.strings.StringDecoder;
import app.protect.protect.strings.strings.AltStringDecoder;

public class EventDatabase {
    private static final String TABLE_TAG = null;
    private static final String TAG = null;

    /**
     * Caps how many records one queryEvents call returns; the read loop breaks as soon as
     * totalCount reaches it.
     */
    private static final int MAX_BATCH_SIZE = 100;
    private static final int MAX_DB_SIZE_BYTES = 204800;

    /**
     * isEventValid rejects any retry count of 4 or more, and deleteExpiredEvents binds this value
     * as its where argument.
     */
    private static final int MAX_RETRY_LEVEL = 4;
    private static final int MAX_EVENT_AGE_SECONDS = 300;

    private static final int MAX_EVENT_AGE_DAYS = 7;
    private final DatabaseOpenHelper dbHelper;

    /**
     * Set once inside init's lock and returned by getInstance afterwards.
     */
    private static EventDatabase instance;

    /**
     * Private, so instances come only from init; the helper takes its context from AppContext, not
     * from the context passed to init.
     */
    private EventDatabase() {
        final Context context = AppContext.getContext();
        this.dbHelper = new DatabaseOpenHelper(context);
        scheduleInit();
    }

    /**
     * Falls back to init with AppContext's context, so callers need not call init first.
     */
    public static EventDatabase getInstance() {
        if (instance == null) {
            init(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each building an instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
    }

    /**
     * Creates the schema with a single execSQL in onCreate; with the version fixed at 1 and
     * onUpgrade empty, no migration step exists.
     */
    public static class DatabaseOpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = null;

        private static final int DATABASE_VERSION = 1;

        public static final String COLUMN_EVENT_ID = null;
        public static final String COLUMN_EVENT_TYPE = null;
        public static final String COLUMN_EVENT_NAME = null;
        public static final String COLUMN_EVENT_TIME = null;
        public static final String COLUMN_EVENT_DATA = null;
        public static final String COLUMN_CREATE_TIME = null;
        public static final String COLUMN_UPDATE_TIME = null;
        public static final String COLUMN_RETRY_COUNT = null;
        public static final String COLUMN_STATUS = null;

        public DatabaseOpenHelper(Context context) {
            super(context, StringDecoder.decodedText(new byte[]{}, 96), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The framework calls this only when the database file does not exist yet.
            db.execSQL(StringDecoder.decodedText(new byte[]{}, 102));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Exposes the helper, which is also the lock object every data method synchronizes on.
     */
    public static DatabaseOpenHelper getHelper(EventDatabase database) {
        return database.dbHelper;
    }

    /**
     * Called from the constructor; the cleaner runs on BackgroundWorker rather than on the
     * caller's thread.
     */
    public void scheduleInit() {
        BackgroundWorker.post(new StaleRecordCleaner(this));
    }

    /**
     * Any Throwable from posting is logged and dropped, so the caller never sees a failure.
     */
    public void postTask(EventInfo event) {
        try {
            BackgroundWorker.post(new UploadTask(this, event));
        } catch (Throwable throwable) {
            Logger.debug(StringDecoder.decodedText(new byte[]{}, 239),
                    AltStringDecoder.decodedText(new byte[]{}, 204) + throwable.getMessage());
        }
    }

    /**
     * Static bridge to the private insertRecord.
     */
    public static long insertEvent(EventDatabase database, TrackRecord record) {
        return database.insertRecord(record);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the record fails isValid or
     * anything throws; insert also returns -1 on its own failure, so -1 is the single failure
     * value callers see.
     */
    private long insertRecord(TrackRecord record) {
        synchronized (dbHelper) {
            try {
                // Invalid records are turned away before the database is opened.
                if (!record.isValid()) {
                    Logger.warn(StringDecoder.decodedText(new byte[]{}, 210),
                            StringDecoder.decodedText(new byte[]{}, 202) + record.getEventType());
                    return -1;
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Only name, category, type, timestamp and url are set; every other column takes
                // whatever the schema gives it.
                ContentValues values = new ContentValues();
                values.put(AltStringDecoder.decodedText(new byte[]{}, 105), record.getEventName());
                values.put(StringDecoder.decodedText(new byte[]{}, 165), record.getCategory());
                values.put(AltStringDecoder.decodedText(new byte[]{}, 243), record.getEventType());
                values.put(AltStringDecoder.decodedText(new byte[]{}, 14), Long.valueOf(record.getTimestamp()));
                values.put(AltStringDecoder.decodedText(new byte[]{}, 218), record.getUrl());
                long result = db.insert(StringDecoder.decodedText(new byte[]{}, 118), null, values);
                Logger.debug(AltStringDecoder.decodedText(new byte[]{}, 138), StringDecoder.decodedText(new byte[]{}, 115) + result);
                // getEventCount runs an extra COUNT query, so it is done only when debug logging
                // is on.
                if (Logger.debugEnabled) {
                    Logger.debug(AltStringDecoder.decodedText(new byte[]{}, 241), AltStringDecoder.decodedText(new byte[]{}, 85) + getEventCount());
                }
                return result;
            } catch (Throwable throwable) {
                Logger.debug(StringDecoder.decodedText(new byte[]{}, 181),
                AltStringDecoder.decodedText(new byte[]{}, 199) + throwable.getMessage());
                return -1;
            }
        }
    }

    /**
     * Reads the table in the order given by the query's order clause, skips rows isEventValid
     * rejects and builds TrackRecords holding only url, id, timestamp and retry count. Returns
     * null after any exception; a SQLiteBlobTooBigException also empties the whole table first.
     */
    public QueryResult queryEvents() {
        Cursor cursor = null;
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // No projection and no selection, so every column of every row is fetched and
                // filtering happens row by row in Java.
                cursor = db.query(StringDecoder.decodedText(new byte[]{}, 177),
                        null,
                        null,
                        null,
                        null,
                        null,
                        StringDecoder.decodedText(new byte[]{}, 221));
                int idIndex = cursor.getColumnIndex(StringDecoder.decodedText(new byte[]{}, 175));
                cursor.getColumnIndex(StringDecoder.decodedText(new byte[]{}, 143));
                cursor.getColumnIndex(AltStringDecoder.decodedText(new byte[]{}, 143));
                cursor.getColumnIndex(StringDecoder.decodedText(new byte[]{
                    79, 107, 119, 112, 82, 122, 78, 115, 65, 109, 77, 79, 97, 119, 61, 61, 10
                }, 95));
                int timeIndex = cursor.getColumnIndex(AltStringDecoder.decodedText(new byte[]{}, 149));
                int urlIndex = cursor.getColumnIndex(StringDecoder.decodedText(new byte[]{}, 60));
                int retryIndex = cursor.getColumnIndex(StringDecoder.decodedText(new byte[]{}, 48));

                ArrayList<TrackRecord> records = new ArrayList<>();
                int totalCount = 0;
                // Read once so every row in the batch is judged against the same instant.
                long currentTime = System.currentTimeMillis();
                while (cursor.moveToNext()) {
                    int retryCount = cursor.getInt(retryIndex);
                    long time = cursor.getLong(timeIndex);

                    // Skipped rows do not count toward the batch limit, so one call may scan many
                    // rows to collect 100 records.
                    if (!isEventValid(currentTime, time, retryCount)) {
                        continue;
                    }
                    int id = cursor.getInt(idIndex);
                    String url = cursor.getString(urlIndex);

                    TrackRecord record = new TrackRecord();
                    record.setUrl(url);
                    record.setId(id);
                    record.setTimestamp(time);
                    record.setRetryCount(retryCount);

                    records.add(record);
                    totalCount++;
                    // With 250 eligible rows, the first call stops at 100 with rows still unread,
                    // so isLastBatch becomes false.
                    if (totalCount >= MAX_BATCH_SIZE) {
                        break;
                    }
                }
                // An empty batch counts as having read everything.
                boolean isLastBatch = true;
                if (records.size() > 0) {
                    Logger.debug(AltStringDecoder.decodedText(new byte[]{
                        -90, -62, -113, -32, -114, -25, -109, -4, -114, -61, -94, -52, -83, -54, -81, -35
                    }, 231),
                            StringDecoder.decodedText(new byte[]{}, 128) + records.size());
                    // isAfterLast is true only when moveToNext ran out of rows. If the 100th
                    // record came from the final row, the break leaves the cursor on that row, so
                    // isLastBatch is false; the next call then returns an empty batch with
                    // isLastBatch true.
                    if (cursor.isAfterLast()) {
                        Logger.debug(AltStringDecoder.decodedText(new byte[]{}, 111),
                        StringDecoder.decodedText(new byte[]{}, 84));
                    } else {
                        isLastBatch = false;
                    }
                }
                // totalCount always equals records.size() here.
                return new QueryResult(totalCount, records, isLastBatch);
            } catch (SQLiteBlobTooBigException exception) {
                // clearAll deletes every row, then control falls through to return null.
                Logger.error(AltStringDecoder.decodedText(new byte[]{}, 87), StringDecoder.decodedText(new byte[]{}, 57), exception);
                clearAll();
            } catch (Exception exception) {
                Logger.debug(StringDecoder.decodedText(new byte[]{}, 10), "", exception);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached only after one of the catch blocks has run.
        return null;
    }

    /**
     * Binds MAX_RETRY_LEVEL into a where clause, counts matching rows with a query and deletes
     * only when that count is non-zero, reusing the same clause and arguments; errors are logged
     * at info level and swallowed.
     */
    public void deleteExpiredEvents() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String whereClause = AltStringDecoder.decodedText(new byte[]{}, 63);
                // Long.toString of 4 gives "4", bound as the clause's single argument.
                String[] whereArgs = new String[]{Long.toString(MAX_RETRY_LEVEL)};
                cursor = db.query(StringDecoder.decodedText(new byte[]{}, 119),
                        new String[]{},
                        whereClause,
                        whereArgs,
                        null,
                        null,
                        AltStringDecoder.decodedText(new byte[]{}, 236));

                // getCount makes the query run, so the delete happens only when rows match.
                if (cursor.getCount() != 0) {
                    int count = db.delete(AltStringDecoder.decodedText(new byte[]{}, 42), whereClause, whereArgs);
                    Logger.debug(AltStringDecoder.decodedText(new byte[]{
                        -118, -18, -93, -52, -94, -53, -65, -48, -94, -17, -114, -32, -127, -26, -125, -15
                    }, 203), StringDecoder.decodedText(new byte[]{}, 180) + count);
                }
                if (Logger.debugEnabled) {
                    Logger.debug(StringDecoder.decodedText(new byte[]{}, 207),
                    StringDecoder.decodedText(new byte[]{}, 225) + getEventCount());
                }
            } catch (Exception exception) {
                Logger.info(AltStringDecoder.decodedText(new byte[]{}, 128), AltStringDecoder.decodedText(new byte[]{}, 147) + exception);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the number of rows deleted; 0 for a null or empty list or after an exception.
     */
    public int deleteEvents(ArrayList<Integer> ids) {
        synchronized (dbHelper) {
            if (ids == null || ids.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Capacity guess: the first id's digits plus one separator, per id, plus 16 for
                // the fixed parts. Three ids starting with 42 give 3*(2+1)+16 = 25 chars;
                // StringBuilder grows if the guess is short.
                StringBuilder whereClause = new StringBuilder(ids.size() * (Long.toString(ids.get(0).intValue()).length() + 1) + 16);
                whereClause.append(StringDecoder.decodedText(new byte[]{}, 233));
                whereClause.append(StringDecoder.decodedText(new byte[]{}, 50));
                // Ids go straight into the SQL text rather than as bound arguments, which is why
                // delete gets null for its arguments.
                whereClause.append(ids.get(0));
                // The first id is added before the loop so separators land only between ids: [5,
                // 9, 12] yields prefix, 5, sep, 9, sep, 12, suffix.
                for (int i = 1, size = ids.size(); i < size; i++) {
                    whereClause.append(StringDecoder.decodedText(new byte[]{}, 125));
                    whereClause.append(ids.get(i));
                }
                whereClause.append(AltStringDecoder.decodedText(new byte[]{}, 164));
                int count = db.delete(AltStringDecoder.decodedText(new byte[]{}, 235), whereClause.toString(), null);
                Logger.debug(StringDecoder.decodedText(new byte[]{}, 112), StringDecoder.decodedText(new byte[]{}, 166) + count);
                if (Logger.debugEnabled) {
                    Logger.debug(AltStringDecoder.decodedText(new byte[]{
                        -124, -32, -83, -62, -84, -59, -79, -34, -84, -31, -128, -18, -113, -24, -115, -1
                    }, 197),
                            AltStringDecoder.decodedText(new byte[]{}, 145) + getEventCount());
                }
                return count;
            } catch (Exception exception) {
                Logger.error(AltStringDecoder.decodedText(new byte[]{}, 209),
                        AltStringDecoder.decodedText(new byte[]{}, 240) + exception);
            }
            return 0;
        }
    }

    /**
     * Runs one execSQL per id inside a single transaction. setTransactionSuccessful is reached
     * only after every statement succeeds, so an exception partway through makes endTransaction
     * roll back all updates. The database is closed on every path out.
     */
    public void updateStatus(ArrayList<Integer> ids) {
        synchronized (dbHelper) {
            try {
                if (ids != null && ids.size() > 0) {
                    AltStringDecoder.decodedText(new byte[]{}, 109);
                    SQLiteDatabase database = null;
                    try {
                        database = dbHelper.getWritableDatabase();
                        database.beginTransaction();
                        for (int id : ids) {
                            // String.format fills the statement template with four names and the
                            // int id, so the id is formatted directly into the SQL.
                            database.execSQL(String.format(StringDecoder.decodedText(new byte[]{}, 236),
                                    AltStringDecoder.decodedText(new byte[]{}, 203),
                                    AltStringDecoder.decodedText(new byte[]{}, 177),
                                    AltStringDecoder.decodedText(new byte[]{}, 126),
                                    StringDecoder.decodedText(new byte[]{}, 222), Integer.valueOf(id)));
                        }
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.error(StringDecoder.decodedText(new byte[]{}, 118), AltStringDecoder.decodedText(new byte[]{}, 175) + e.getMessage());
                        if (database != null) {
                            try {
                                database.endTransaction();
                                database.close();
                            } catch (Exception closeException) {
                                Logger.error(StringDecoder.decodedText(new byte[]{
                                    105, 101, 50, 103, 122, 54, 72, 73, 118, 78, 79, 104, 55, 73, 51, 106, 103, 117, 87, 65, 56, 103, 61, 61, 10
                                }, 200), StringDecoder.decodedText(new byte[]{}, 8) + closeException.getMessage());
                            }
                        }
                        return;
                    } catch (Throwable throwable) {
                        if (database != null) {
                            try {
                                database.endTransaction();
                                database.close();
                            } catch (Exception closeException) {
                                Logger.error(StringDecoder.decodedText(new byte[]{}, 117),
                                        AltStringDecoder.decodedText(new byte[]{}, 84) + closeException.getMessage());
                            }
                        }
                        throw throwable;
                    }
                    // Normal path: the transaction was marked successful, so endTransaction
                    // commits.
                    try {
                        database.endTransaction();
                        database.close();
                    } catch (Exception closeException) {
                        Logger.error(StringDecoder.decodedText(new byte[]{
                            52, 73, 84, 74, 112, 115, 105, 104, 49, 98, 114, 73, 104, 101, 83, 75, 54, 52, 122, 112, 109, 119, 61, 61, 10
                        }, 161), AltStringDecoder.decodedText(new byte[]{}, 219) + closeException.getMessage());
                    }
                }
            } catch (Throwable throwable) {
                Logger.debug(StringDecoder.decodedText(new byte[]{}, 250),
                AltStringDecoder.decodedText(new byte[]{}, 55) + throwable.getMessage());
            }
        }
    }

    /**
     * Counts every row with DatabaseUtils.queryNumEntries; it takes no lock itself and is called
     * from methods that already hold the dbHelper lock.
     */
    public long getEventCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, StringDecoder.decodedText(new byte[]{}, 58));
    }

    /**
     * Retry count 0 or less is always eligible; 1 to 3 is eligible only once UploadConfig's
     * interval for retryCount-1 has passed; 4 or more never is. For retryCount 2,
     * getIntervalMillis(1) is used; if that were 60000, a row 30000 ms old returns false. Math.abs
     * makes a timestamp ahead of now count by its distance too.
     */
    public boolean isEventValid(long now, long eventTime, int retryCount) {
        if (retryCount <= 0) {
            return true;
        }
        if (retryCount < MAX_RETRY_LEVEL) {
            int retryInterval = UploadConfig.getIntervalMillis(retryCount - 1);
            long diff = Math.abs(now - eventTime);
            return diff >= retryInterval;
        }
        return false;
    }

    /**
     * Deletes every row, since the where clause is null. It takes no lock of its own and is called
     * from queryEvents while that lock is held; failures only print a stack trace.
     */
    private void clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(StringDecoder.decodedText(new byte[]{}, 155), null, null);
            Logger.debug(StringDecoder.decodedText(new byte[]{}, 84),
                    StringDecoder.decodedText(new byte[]{}, 135));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
