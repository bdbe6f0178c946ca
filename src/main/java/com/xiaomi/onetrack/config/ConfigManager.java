/*
 * Caches configuration entries in memory by configuration id and keeps them in step with a SQLite
 * table through background tasks. Reads go through getEntry or findItem. These load a missing or
 * dirty entry from the database by posting a query task and waiting up to five seconds. The typed
 * getters then pick a field out of the entry's JSON, or out of one item in a JSON array inside it.
 * Writes are posted to the background executor and run as one transaction in saveEntries, which
 * sets the dirty flag of each key written so the next read reloads it.
 */
package com.xiaomi.onetrack.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.retry.SimpleBackgroundExecutor;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import shield.strings.text.codec.runtime.StringDecoder;
import shield.strings.text.codec.runtime.StringDecoder2;

/**
 * 配置管理类，在内存中缓存配置数据，并通过数据库持久化
 */
public class ConfigManager {
    private static final String EMPTY_TAG = null;
    /**
     * Shared fallback and cap: parseLimit clamps to it, and getTimeout returns it when no entry
     * can be found.
     */
    private static final int DEFAULT_LIMIT = 100;

    private ConfigDatabaseHelper dbHelper;
    /**
     * In-memory cache of entries by key. Only loadEntry fills it and only clearEntry removes from
     * it, and it is concurrent so it can be read while background tasks run.
     */
    private ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();
    /**
     * True marks a key whose database row was written by saveEntries since it was last loaded,
     * which forces a reload on the next read; loadEntry sets it back to false.
     */
    private ConcurrentHashMap<String, Boolean> dirtyFlags = new ConcurrentHashMap<>();

    // 供单例持有类调用的构造方法
    public ConfigManager(DispatchTask task) {
        this();
    }

    /**
     * The database helper is built from the context that AppContext returns when the shared
     * instance is first created.
     */
    private ConfigManager() {
        Context context = AppContext.getContext();
        dbHelper = new ConfigDatabaseHelper(context);
    }

    /**
     * 根据键值key获取缓存中对应键值对应的缓存数据，缓存缺失或已失效时先从数据库重新加载
     *
     * @param key key具体键值
     * @return key对应键值的缓存数据
     */
    public CacheEntry getEntry(String key) {
        Logger.info(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 9) + key);
        // Empty or null keys are rejected before any cache or database access.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Logger.info(StringDecoder.decode(new byte[]{}, 112), StringDecoder.decode(new byte[]{}, 130) + dirtyFlags + StringDecoder.decode(new byte[]{}, 248) + String.valueOf(entries.get(key)));
        try {
            // A missing entry is loaded, and a cached one is reloaded only when its dirty flag is
            // true; a key whose flag was never set counts as clean.
            if (entries.get(key) == null) {
                loadEntry(key);
            } else {
                if (dirtyFlags.containsKey(key) && dirtyFlags.get(key)) {
                    loadEntry(key);
                }
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 95), StringDecoder.decode(new byte[]{}, 228) + e.getMessage());
        }
        // The map is read again here instead of using what loadEntry got, so the result is null
        // when the load timed out, failed or found nothing, and it is the older cached entry if a
        // reload failed.
        return entries.get(key);
    }

    /**
     * 获取指定键值key的VALUE字段。
     *
     * @param key 指定键值key的标识
     * @return String型的VALUE值
     * @ 未获取到任何值时VALUE值为“”
     */
    public String getRawValue(String key) {
        CacheEntry entry = getEntry(key);
        if (entry != null) {
            return entry.value;
        }
        return "";
    }

    /**
     * 获取指定键值key的JSON配置中的字符串字段。
     *
     * @param key 指定键值key的标识
     * @return 字符串值
     * @ 未获取到任何值时返回""
     */
    public String getJsonString(String key) {
        CacheEntry entry = getEntry(key);
        if (entry != null && entry.json != null) {
            // optString gives an empty string for an absent field, so callers cannot tell an
            // absent field from an empty one.
            return entry.json.optString(StringDecoder.decode(new byte[]{}, 65));
        }
        return "";
    }

    /**
     * 获取指定键值key的JSON配置中的整型字段。
     *
     * @param key 指定键值key的标识
     * @return 整型值
     * @ 未获取到任何值时返回0
     */
    public int getJsonInt(String key) {
        CacheEntry entry = getEntry(key);
        if (entry != null && entry.json != null) {
            return entry.json.optInt(StringDecoder2.decode(new byte[]{}, 40));
        }
        return 0;
    }


    /**
     * Finds, inside the cached JSON of configId, the first element of a JSON array whose
     * identifying field equals itemId, refreshing the entry with the same missing-or-dirty rule as
     * getEntry. Returns null for empty ids, a missing entry, a missing array or no match. An array
     * element that is not an object throws, is logged, and also yields null.
     */
    private JSONObject findItem(String configId, String itemId) {
        if (TextUtils.isEmpty(configId) || TextUtils.isEmpty(itemId)) {
            return null;
        }

        try {

            if (entries.get(configId) == null) {
                loadEntry(configId);
            } else {
                if (dirtyFlags.containsKey(configId) && dirtyFlags.get(configId)) {
                    loadEntry(configId);
                }
            }

            CacheEntry entry = entries.get(configId);


            if (entry != null && entry.json != null) {
                JSONArray array = entry.json.optJSONArray(StringDecoder2.decode(new byte[]{}, 229));
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (TextUtils.equals(itemId, jsonObject.optString(StringDecoder.decode(new byte[]{}, 135)))) {
                            if (Logger.debugEnabled)
                                Logger.info(StringDecoder2.decode(new byte[]{}, 84), StringDecoder2.decode(new byte[]{}, 45) + (jsonObject != null ? jsonObject.toString() : ""));
                            return jsonObject;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, 83), StringDecoder2.decode(new byte[]{}, 13) + e.toString());
        }
        return null;
    }

    /**
     * The typed getters share one pattern. defaultValue comes back when the item is not found, and
     * also when the tag is absent or cannot be converted, because the strict JSONObject getters
     * throw and the exception is caught.
     */
    public int getInt(String configId, String itemId, String tag, int defaultValue) {
        try {
            JSONObject jsonObject = findItem(configId, itemId);
            if (jsonObject == null) {

                Logger.info(StringDecoder2.decode(new byte[]{}, 151), StringDecoder.decode(new byte[]{}, 157));
                return defaultValue;
            }
            // A numeric string such as "5" is converted to 5, while a value such as "abc" makes
            // getInt throw, so defaultValue is returned instead.
            return jsonObject.getInt(tag);
        } catch (Exception e) {

            Logger.error(StringDecoder2.decode(new byte[]{}, 237), StringDecoder.decode(new byte[]{}, 242) + e.toString());
        }
        return defaultValue;
    }

    public long getLong(String configId, String itemId, String tag, long defaultValue) {
        try {
            JSONObject jsonObject = findItem(configId, itemId);
            if (jsonObject == null) {

                Logger.info(StringDecoder2.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 204));
                return defaultValue;
            }
            return jsonObject.getLong(tag);
        } catch (Exception e) {

            Logger.error(StringDecoder.decode(new byte[]{}, 65), StringDecoder2.decode(new byte[]{}, 210) + e.toString());
        }
        return defaultValue;
    }

    public double getDouble(String configId, String itemId, String tag, double defaultValue) {
        try {
            JSONObject jsonObject = findItem(configId, itemId);
            if (jsonObject == null) {

                Logger.info(StringDecoder2.decode(new byte[]{}, 88), StringDecoder2.decode(new byte[]{}, 90));
                return defaultValue;
            }
            return jsonObject.getDouble(tag);
        } catch (Exception e) {

            Logger.error(StringDecoder2.decode(new byte[]{}, 28), StringDecoder.decode(new byte[]{}, 193) + e.toString());
        }
        return defaultValue;
    }

    public boolean getBoolean(String configId, String itemId, String tag, boolean defaultValue) {
        try {
            JSONObject jsonObject = findItem(configId, itemId);
            if (jsonObject == null) {

                Logger.info(StringDecoder.decode(new byte[]{}, 249), StringDecoder2.decode(new byte[]{}, 121));
                return defaultValue;
            }
            // getBoolean accepts a real boolean or the strings true or false in any letter case;
            // any other value throws and yields defaultValue.
            return jsonObject.getBoolean(tag);
        } catch (Exception e) {

            Logger.error(StringDecoder.decode(new byte[]{}, 26), StringDecoder2.decode(new byte[]{}, 196) + e.toString());
        }
        return defaultValue;
    }

    public String getString(String configId, String itemId, String tag, String defaultValue) {
        try {
            JSONObject jsonObject = findItem(configId, itemId);
            if (jsonObject == null) {

                Logger.info(StringDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 244));
                return defaultValue;
            }
            // A non-string value such as a number is returned in its text form rather than causing
            // a fallback.
            return jsonObject.getString(tag);
        } catch (Exception e) {

            Logger.error(StringDecoder2.decode(new byte[]{}, 242), StringDecoder2.decode(new byte[]{}, 53) + e.toString());
        }
        return defaultValue;
    }

    /**
     * 读取指定配置中的布尔开关
     *
     * @param key 配置键值
     * @return 开关值，未找到时返回false
     */
    public boolean isEnabled(String key, String flagName) {
        try {
            CacheEntry cacheEntry = getEntry(key);
            if (cacheEntry == null) {
                return false;
            }
            JSONObject jsonObject = cacheEntry.json;
            // The has check makes an absent flag return false. A present value that is neither a
            // boolean nor a string convertible to one also reads as false.
            if (jsonObject != null && jsonObject.has(flagName)) {
                return cacheEntry.json.optBoolean(flagName);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 227) + e.toString());
        }
        return false;
    }

    /**
     * 从JSON中读取0到100之间的限定值
     *
     * @param object 配置的jsonObject
     * @return 限定值，超出范围或读取失败时为100
     */
    public static int readLimit(JSONObject object) {
        return parseLimit(object);
    }

    /**
     * Reads the limit field with 100 as its default and sets anything outside 0..100 back to 100.
     * For example, 42 stays 42, while 150 or -5 become 100. A null object throws inside the try
     * and also yields 100.
     */
    private static int parseLimit(JSONObject object) {
        int limit = DEFAULT_LIMIT;
        try {
            limit = object.optInt(StringDecoder.decode(new byte[]{}, 76), DEFAULT_LIMIT);
            if (limit < 0 || limit > DEFAULT_LIMIT) {
                limit = DEFAULT_LIMIT;
            }
        } catch (Exception e) {
            Logger.info(StringDecoder2.decode(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 227) + e.getMessage());
        }
        return limit;
    }

    /**
     * Holder-class singleton: the JVM creates INSTANCE once, when get is first called, and class
     * initialisation makes that creation thread-safe.
     */
    public static class InstanceHolder {
        /**
         * The public constructor ignores its task argument, so null is passed.
         */
        private static final ConfigManager INSTANCE = new ConfigManager(null);

        private InstanceHolder() {}

        public static ConfigManager get() {
            return INSTANCE;
        }
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.get();
    }

    public void saveEntriesAsync(List<CacheEntry> values) {
        // The list is copied before it is posted, so changes the caller makes afterwards do not
        // alter the queued write.
        SimpleBackgroundExecutor.post(new DispatchTask(this, new ArrayList<>(values)));
    }

    /**
     * 从数据库加载指定键值的缓存数据到内存，最多等待5秒
     *
     * @param key key具体对应的键值
     */
    public void loadEntry(String key) {
        // The query task runs on the background executor while this thread blocks on its result.
        QueryEntryTask task = new QueryEntryTask(this, key);
        FutureTask futureTask = new FutureTask<>(task);
        SimpleBackgroundExecutor.post(futureTask);
        try {
            // Waits at most five seconds. A timeout, interruption or task failure is caught below
            // and leaves the cache and flags untouched.
            CacheEntry entry = (CacheEntry) futureTask.get(5L, TimeUnit.SECONDS);
            // A null result leaves any older cached entry in place with its dirty flag unchanged,
            // so the next read tries again.
            if (entry != null) {
                this.entries.put(key, entry);
                this.dirtyFlags.put(key, false);
                if (Logger.debugEnabled)
                    Logger.info(StringDecoder2.decode(new byte[]{}, 244), StringDecoder2.decode(new byte[]{}, 103) + key + StringDecoder.decode(new byte[]{}, 79) + entry.toString());
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 107), StringDecoder2.decode(new byte[]{}, 7) + e.toString());
        }

    }

    /**
     * These static accessors take the manager explicitly, which lets code outside the class reach
     * the private helper and the private save routine.
     */
    public static ConfigDatabaseHelper getDbHelper(ConfigManager configManager) {
        return configManager.dbHelper;
    }

    public static void saveEntriesFor(ConfigManager configManager, ArrayList entries) {
        configManager.saveEntries(entries);
    }

    /**
     * Writes all entries in one transaction, updating the row whose key matches or else inserting
     * a new one.
     */
    private void saveEntries(ArrayList<CacheEntry> values) {
        SQLiteDatabase db = null;
        boolean failed = false;
        try {
            try {
                db = this.dbHelper.getWritableDatabase();
                db.beginTransaction();
                String whereClause = StringDecoder2.decode(new byte[]{}, 173);
                for (CacheEntry entry : values) {
                    ContentValues contentValues = new ContentValues();
                    int count;
                    long rowId;
                    contentValues.put(StringDecoder2.decode(new byte[]{}, 216), entry.key);
                    contentValues.put(StringDecoder.decode(new byte[]{}, 70), Long.valueOf(entry.timestamp));
                    // A null json or value is left out of the row values, so an update keeps the
                    // stored column and an insert leaves it to the table default.
                    if (entry.json != null) {
                        contentValues.put(StringDecoder.decode(new byte[]{}, 240), entry.json.toString());
                    }

                    if (entry.value != null) {
                        contentValues.put(StringDecoder2.decode(new byte[]{}, 73), entry.value);
                    }

                    // Counting matching rows first decides between update and insert. For example,
                    // a key already stored gives a count of 1, so its row is updated in place.
                    if (0 < DatabaseUtils.queryNumEntries(db, StringDecoder2.decode(new byte[]{}, 89), whereClause, new String[]{entry.key})) {
                        count = db.update(StringDecoder2.decode(new byte[]{}, 46), contentValues, whereClause, new String[]{entry.key});
                        Logger.info(StringDecoder.decode(new byte[]{}, 15), StringDecoder.decode(new byte[]{}, 157) + count);
                    } else {
                        rowId = db.insert(StringDecoder.decode(new byte[]{}, 102), null, contentValues);
                        Logger.info(StringDecoder2.decode(new byte[]{}, 47), StringDecoder.decode(new byte[]{}, 106) + rowId);
                    }
                    // The flag is set after each row is written, even though the transaction may
                    // still roll back later, so the next read reloads from the database.
                    this.dirtyFlags.put(entry.key, true);
                }
                // Reached only if every entry was written. Any exception skips this call, so
                // endTransaction below rolls back all rows of this call.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                failed = true;
                Logger.error(StringDecoder2.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 118), e);
            }
        } catch (Throwable t) {
            // 出现未捕获的错误时仍结束事务，然后继续抛出
            if (db != null) {
                // Only throwables that are not Exceptions reach this handler; the transaction is
                // still ended before the throwable is passed on.
                try {
                    db.endTransaction();
                } catch (Exception te) {
                    Logger.error(StringDecoder.decode(new byte[]{}, 109), StringDecoder.decode(new byte[]{}, 195) + te);
                }
            }
            throw t;
        }
        // Runs on both the success path and the caught-exception path. If getWritableDatabase
        // itself failed, db is null and there is nothing to end. The failed flag only selects
        // which message is logged.
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception te) {
                if (failed) {
                    Logger.error(StringDecoder.decode(new byte[]{}, 124), StringDecoder2.decode(new byte[]{}, 175) + te);
                } else {
                    Logger.error(StringDecoder.decode(new byte[]{}, 45), StringDecoder2.decode(new byte[]{}, 196) + te);
                }
            }
        }
    }

    /**
     * Deletes the stored row on the background executor, waiting without a time limit, and then
     * drops the cached entry even when the delete failed. The dirty flag is kept, but a missing
     * entry is reloaded on the next read anyway.
     */
    public void clearEntry(String key) {
        DeleteRowTask task = new DeleteRowTask(this, key);
        FutureTask futureTask = new FutureTask<>(task, null);
        SimpleBackgroundExecutor.post(futureTask);
        try {
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        entries.remove(key);
    }

    /**
     * Returns the item's own override when it has one, otherwise the entry's limit field. Returns
     * 100 when key is empty or no entry can be loaded.
     */
    public long getTimeout(String key, String itemId) {
        if (TextUtils.isEmpty(key)) {
            return DEFAULT_LIMIT;
        }
        try {

            // Unlike getEntry, this only loads a missing entry; a dirty one is reloaded by the
            // findItem call inside getInt.
            if (entries.get(key) == null) {
                loadEntry(key);
            }
            if (entries.get(key) != null) {
                int defaultOverride = -1;
                // -1 is a sentinel that getInt returns when the item or its field is missing. For
                // example, an item with the field set to 30 returns 30, while a missing field
                // falls through to cacheEntry.limit. An explicit -1 in the config is treated the
                // same as a missing field.
                int configOverride = getInt(key, itemId, StringDecoder.decode(new byte[]{}, 207), defaultOverride);
                if (configOverride == defaultOverride) {
                    // The map is read again because clearEntry may have removed the entry in the
                    // meantime; if it did, the sentinel -1 itself is returned below.
                    CacheEntry cacheEntry = entries.get(key);
                    if (cacheEntry != null) {
                        Logger.info(StringDecoder.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 23) + cacheEntry.limit);
                        return cacheEntry.limit;
                    }
                }
                Logger.info(StringDecoder.decode(new byte[]{}, 76), StringDecoder2.decode(new byte[]{}, 50) + configOverride);
                return configOverride;
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 124) + e.toString());
        }
        Logger.info(StringDecoder2.decode(new byte[]{}, 1), StringDecoder.decode(new byte[]{}, 65));
        // Reached when the key could not be loaded or an exception was caught.
        return DEFAULT_LIMIT;
    }

}
