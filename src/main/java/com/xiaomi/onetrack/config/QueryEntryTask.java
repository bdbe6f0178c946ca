/*
 * Loads the row for one key from a table in the ConfigManager's database and turns it into a
 * CacheEntry, wrapped as a Callable whose call just runs the query. Only the first matching row is
 * read. The cursor is closed on every path, and ordinary failures yield null instead of an
 * exception.
 */
package com.xiaomi.onetrack.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import stringprotect.runtime.text.codec.impl.StringDecoder;
import stringprotect.runtime.text.codec.impl.StringDecoder2;

public class QueryEntryTask implements Callable {
    public final ConfigManager dbHelper;
    public final String rowKey;

    public QueryEntryTask(ConfigManager dbHelper, String rowKey) {
        this.dbHelper = dbHelper;
        this.rowKey = rowKey;
    }

    /**
     * Returns null both when no row matches and when an Exception occurs, so callers cannot tell
     * the two apart from the result alone.
     */
    public CacheEntry queryEntry() throws Exception {
        Cursor cursor = null;
        try {
            String whereClause = StringDecoder2.decodedText(new byte[]{}, 94);
            SQLiteDatabase sqLiteDatabase = ConfigManager.getDbHelper(dbHelper).getWritableDatabase();
            String[] whereArgs = new String[]{rowKey};
            cursor = sqLiteDatabase.query(StringDecoder2.decodedText(new byte[]{}, 225), null, whereClause
                    , whereArgs, null, null, null);
            // Column indexes are looked up once, from decoded column names, before the first row
            // is read.
            int keyCol = cursor.getColumnIndex(StringDecoder.decodedText(new byte[]{}, 180));
            int jsonCol = cursor.getColumnIndex(StringDecoder2.decodedText(new byte[]{}, 91));
            int valCol = cursor.getColumnIndex(StringDecoder.decodedText(new byte[]{}, 136));
            int timeCol = cursor.getColumnIndex(StringDecoder.decodedText(new byte[]{}, 143));
            if (cursor.moveToNext()) {
                CacheEntry entry = new CacheEntry();
                entry.key = cursor.getString(keyCol);
                String jsonText = cursor.getString(jsonCol);
                // Null or empty JSON text leaves json null; malformed text throws a JSONException,
                // which the Exception handler below catches, so the whole result becomes null.
                if (!TextUtils.isEmpty(jsonText)) {
                    entry.json = new JSONObject(jsonText);
                }
                // readLimit receives null here whenever no JSON text was stored for the row.
                entry.limit = ConfigManager.readLimit(entry.json);
                entry.value = cursor.getString(valCol);
                entry.timestamp = cursor.getLong(timeCol);
                // The cursor is closed before the entry is returned; a failure while closing is
                // only logged, and the entry is still returned.
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Logger.log(StringDecoder2.decodedText(new byte[]{}, 30), StringDecoder.decodedText(new byte[]{}, 165));
                    }
                }
                return entry;
            }
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log(StringDecoder2.decodedText(new byte[]{}, 12), StringDecoder2.decodedText(new byte[]{}, 232));
                }
            }
            return null;
        } catch (Exception e) {
            Logger.log(StringDecoder.decodedText(new byte[]{}, 198), e.getMessage());
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    Logger.log(StringDecoder2.decodedText(new byte[]{}, 217), StringDecoder2.decodedText(new byte[]{}, 78));
                }
            }
            return null;
        } catch (Throwable t) {
            // 非 Exception 的错误：关闭游标后原样抛出
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    Logger.log(StringDecoder.decodedText(new byte[]{}, 29), StringDecoder.decodedText(new byte[]{}, 209));
                }
            }
            // Only throwables that are not Exceptions, such as Errors, reach this handler, so
            // rethrowing them fits the method's Exception-only throws clause.
            throw t;
        }
    }

    @Override
    public Object call() throws Exception {
        // Returns the CacheEntry, or null, as a raw Object, so callers of this Callable must cast
        // it.
        return queryEntry();
    }
}
