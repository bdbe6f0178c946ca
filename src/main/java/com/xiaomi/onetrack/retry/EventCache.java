/*
 * Stores analytics events in a local SQLite table so they can be uploaded later in batches.
 * Callers get the lazily created singleton through init or getInstance. saveAsync passes an event
 * to a background task, and insertEvent encrypts the event's JSON body and writes it with app id,
 * package, name, priority and insert time. loadEvents decrypts rows back into a JSON array capped
 * at about 300K characters, and deleteEvents removes the uploaded ids afterwards. The UploadConfig
 * flag is cleared on each successful insert and set again only when a delete leaves the table
 * empty.
 */
package com.xiaomi.onetrack.retry;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.context.EventInfo;
import com.xiaomi.onetrack.crypto.AesUtil;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.crypto.StringCodec;
import com.xiaomi.onetrack.util.AppUtil;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975;
import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u8975u77d8u8975u8975u6b1a_2;

/**
 * EventCache is a class for caching/storing events in SQLite database.
 *
 * 事件体加密后存入数据库，读取时解密；
 * 读取时遇到 BlobTooBig 异常会清空数据库。
 */
public class EventCache {
    private static final boolean debug = false;
    /**
     * The shared instance is created under the class lock in init, but getInstance reads it
     * without a lock.
     */
    private static EventCache instance;
    private DatabaseHelper dbHelper;

    private static BroadcastReceiver receiver;

    private static final String TAG = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 235);
    private static final String TABLE = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 25);

    static {
        // A single receiver is created once for the class and reused by every registerReceiver
        // call.
        receiver = new EventReceiver();
    }

    /**
     * Limit of 307,200 on the decrypted characters summed per batch in loadEvents. It is checked
     * after each row is added, so a batch can go over it by up to one row.
     */
    private static final int MAX_BATCH_SIZE = 300 * 1024; // 300KB

    /**
     * Limit of 204,800 bytes on the encrypted body. Larger events are dropped instead of stored.
     */
    private static final int MAX_BLOB_SIZE = 200 * 1024; // 200KB

    private static final int RETENTION_DAYS = 7;

    private static final int TIMEOUT = 300;

    // 维护 SQLiteOpenHelper 的一些配置项
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = null;

        public static final String COLUMN_PACKAGE_NAME = null;

        public static final String TABLE_NAME = null;

        public static final String COLUMN_APP_ID = null;

        public static final String COLUMN_ID = null;

        public static final String COLUMN_PRIORITY = null;

        public static final String COLUMN_EVENT_NAME = null;

        public static final String COLUMN_DATA = null;

        public static final String COLUMN_TYPE = null;

        public static final String COLUMN_TIMESTAMP = null;

        /**
         * SQLiteOpenHelper calls onCreate only when it opens a database file that does not exist
         * yet.
         */
        public DatabaseHelper(Context context) {
            super(context, u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 229), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sCreateTable = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(
                    new byte[] {}, 102);
            db.execSQL(sCreateTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 44));
        intentFilter.addAction(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 121));
        // Each call registers the same static receiver again, for both actions, on the given
        // context.
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Creating the helper does not open the database. start then queues one expired-record cleanup
     * for each construction.
     */
    private EventCache() {
        Context context = AppContext.getContext();
        dbHelper = new EventCache.DatabaseHelper(context);
        start();
    }

    public static DatabaseHelper getHelper(EventCache eventCache) {
        return eventCache.dbHelper;
    }

    /**
     * When there is no instance yet, init runs with the application context, which also registers
     * the receiver. Later calls return the existing instance without registering.
     */
    public static EventCache getInstance() {
        if (instance == null) {
            EventCache.init(AppContext.getAppContext());
        }
        return instance;
    }

    // 清空数据库
    private void deleteAll() {
        // Passing a null where clause removes every row. Errors are only printed, so callers
        // continue whether or not the wipe worked.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 58),
                    null, null);
            Logger.debug(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 243),
                    u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 194));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getCount() {
        // Each call opens the readable database and counts rows with queryNumEntries.
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 104));
    }

    public static void addEvent(EventCache eventCache, EventInfo event) {
        // This static bridge lets other classes reach the private insertEvent.
        eventCache.insertEvent(event);
    }

    private void insertEvent(EventInfo event) {
        // Locking on dbHelper keeps inserts and deleteEvents from running at the same time, so the
        // flag update after a delete cannot interleave with an insert.
        synchronized (dbHelper) {
            if(!event.isValid()){
                Logger.warn(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 61), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 38) + event.getEventName());
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 63), event.getAppId());
            values.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 184), event.getPackageName());
            values.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 104), event.getEventName());
            values.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 30), event.getPriority());
            // The stored timestamp is the insert time, not the time the event happened.
            values.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 151), System.currentTimeMillis());

            // 事件体加密存储
            byte[] aes = encrypt(event.getData().toString());
            // 加密后的事件体超过大小限制时不存储
            if (aes.length > MAX_BLOB_SIZE) {
                // For example, a body that encrypts to 210,000 bytes is over 204,800, so it is
                // logged and nothing is written.
                Logger.error(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 217),
                        u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 181));
                return;
            }
            values.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 52), aes);

            long rid = db.insert(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 59), null, values);
            Logger.debug(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 149), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 60) + rid);
            // 进行一次判断是否插入功能真的成功
            if (rid != -1) {
                if (Logger.debugEnabled) {
                    Logger.debug(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 151), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 245) + getCount());
                }
                long currentTime = System.currentTimeMillis();
                // Only this one event name updates the time kept by AppUtil.
                if (u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 194).equals(event.getEventName())) {
                    AppUtil.updateEventTime(currentTime);
                }
                // Any stored row turns the flag off. Only deleteEvents turns it back on, and only
                // when the table is empty.
                UploadConfig.setEnabled(false);
            }
        }
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (instance == null) {
                    instance = new EventCache();
                }
            }
        }
        // This line is outside the null checks, so calling init again registers the receiver
        // again.
        registerReceiver(context);
    }

    /**
     * 子线程进行存储
     */
    public synchronized void saveAsync(EventInfo event) {
        // Returns as soon as an EventSaveTask holding this cache and the event is queued on
        // SimpleBackgroundExecutor. Nothing is written on the caller's thread.
        SimpleBackgroundExecutor.post(new EventSaveTask(this, event));
    }

    /**
     * 读取事件时尽量多取些，总长度达到 MAX_BATCH_SIZE 时停止
     *
     * @param priority 目标优先级
     */
    public EventBatch loadEvents(int priority) {
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Reads every row in the query's sort order. Unlike insert and delete, this read takes
            // no lock.
            c = db.query(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 95),
                    null, null, null, null, null, u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 104));
            int ids =
                    c.getColumnIndex(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 131));
            int events =
                    c.getColumnIndex(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 197));
            c.getColumnIndex(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 225));
            c.getColumnIndex(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 147));
            int inters =
                    c.getColumnIndex(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 189));
            int contents =
                    c.getColumnIndex(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 47));
            int times =
                    c.getColumnIndex(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 132));

            JSONArray eventArr = new JSONArray();
            ArrayList<Long> recordIds = new ArrayList<Long>();
            boolean isFirst = true;
            int i = 0;
            int bytesSize = 0;

            while (c.moveToNext()) {
                long rid = c.getLong(ids);
                c.getLong(times);
                c.getString(events);
                byte[] conts = c.getBlob(contents);
                String content = null;
                if (conts != null) {
                    content = decrypt(conts);
                }

                // Only the first row is checked against the priority. Every later row joins the
                // batch whatever its priority.
                if (isFirst) {
                    // 检查第一条数据的优先级，只有目标优先级才能放行

                    int packagesPriority = c.getInt(inters);

                    // 首条数据的优先级值大于目标优先级时不返回数据
                    if (packagesPriority > priority) {
                        // For example, if priority 1 is requested and the first row has 2, the
                        // loop ends with an empty batch and the method returns null.
                        Logger.debug(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 25),
                                u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 173) + priority + u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 205) + packagesPriority);
                        break;
                    }
                    isFirst = false;
                }
                // The JSONObject is built outside the inner try. A null blob or an unparsable body
                // therefore reaches the outer catch, and the whole load returns null.
                JSONObject json = new JSONObject(content);
                try {
                    eventArr.put(json);
                    recordIds.add(rid);
                    i++;
                } catch (Exception e) {
                    Logger.error(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 203), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 217), e);
                }
                // This sums characters of the decrypted string, not bytes.
                bytesSize += content.length();

                // For example, with rows of 100,000 characters, three rows give 300,000, which is
                // still under 307,200. The fourth gives 400,000, so the loop stops with four rows.
                if (bytesSize >= MAX_BATCH_SIZE) {
                    Logger.debug(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 108), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 82) + bytesSize);
                    break;
                }
            }
            // 一次包含多条数据
            if (recordIds.size() > 0) {
                boolean isLast = false;
                // The cursor is past the end only when every row was read into the batch.
                if (c.isAfterLast()) {
                    isLast = true;
                    Logger.debug(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 99),
                            u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 205));
                } else {
                    // This is reached only after the size break. The cursor still sits on the last
                    // row added, so this reads that row's priority.
                    int interval = c.getInt(inters);
                    // 下一条的优先级>当前的优先级，则 last = true
                    if (interval > priority) {
                        isLast = true;
                    }
                }

                // i always equals recordIds.size(), since both grow together.
                return new EventBatch(eventArr, i, recordIds, isLast);
            }
        } catch (SQLiteBlobTooBigException e) {
            // 读取的数据过大时清空数据库
            Logger.error(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 44), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 81), e);
            // An oversized blob wipes the whole table, which drops every cached event, not just
            // the row that failed.
            deleteAll();
        } catch (Exception e) {
            Logger.debug(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 144), "", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Returns null when there are no rows, when the first row fails the priority check, or on
        // any error.
        return null;
    }

    public void start() {
        // Expired-record cleanup runs through SimpleBackgroundExecutor, away from the caller's
        // thread.
        SimpleBackgroundExecutor.post(new ExpiredRecordCleaner(this));
    }

    /**
     * 删除数据库ID对应的记录
     *
     * @return 删除的记录数，出错时为 0
     */
    public int deleteEvents(ArrayList<Long> ids) {
        synchronized (dbHelper) {
            int rows = 0;

            // A null or empty list returns 0 without opening the database.
            if (ids == null || ids.size() == 0) {
                return rows;
            }

            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The capacity estimate is ids.size() * (digits of the first id + 1) + 16. For
                // three ids starting with 12345 that is 3*6+16 = 34. The builder grows if later
                // ids are longer.
                StringBuilder stringBuilder = new StringBuilder(ids.size()
                        * (Long.toString(ids.get(0)).length() + 1) + 16);
                stringBuilder.append(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 95));
                stringBuilder.append(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 253));
                // The first id has no separator, each later id is preceded by one, and a suffix
                // then closes the clause. Only long values are appended.
                stringBuilder.append(ids.get(0));

                for (int i = 1, size = ids.size(); i < size; i++) {
                    stringBuilder.append(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 80));
                    stringBuilder.append(ids.get(i));
                }
                stringBuilder.append(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 29));

                rows = db.delete(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 77), stringBuilder.toString(), null);
                Logger.debug(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 128),
                        u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 24) + rows);
                // The remaining rows are counted through the singleton rather than this object.
                long count = EventCache.getInstance().getCount();
                // Uploads are enabled again only when no cached rows remain.
                UploadConfig.setEnabled(count == 0);
                Logger.debug(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[] {}, 26), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 155) + count);
            } catch (Exception e) {
                Logger.error(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 175), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[] {}, 75) + e);
                // Any failure returns 0, even when the exception comes after the delete has
                // already removed rows.
                return 0;
            }
            return rows;
        }
    }

    public static byte[] encrypt(String data) {
        // The key is a hex digest of StringCodec.getKey(). encrypt and decrypt derive it the same
        // way, so stored rows can be read back only while that key stays the same.
        String key = HashUtils.toHexDigest(StringCodec.getKey(), true);
        // getBytes uses the platform default charset, and decrypt's new String uses the same
        // default to rebuild the text.
        return AesUtil.encrypt(data.getBytes(), key.getBytes());
    }

    public static String decrypt(byte[] data) {
        byte[] aes = AesUtil.decrypt(data,
                HashUtils.toHexDigest(StringCodec.getKey(), true).getBytes());
        return new String(aes);
    }
}
