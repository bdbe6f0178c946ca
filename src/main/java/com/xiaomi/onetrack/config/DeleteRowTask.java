/*
 * Deletes the row matching one key from a table in the ConfigManager's database, packaged as a
 * Runnable so it can be run on another thread or executor.
 */
package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import stringprotect.runtime.text.codec.impl.StringDecoder;
import stringprotect.runtime.text.codec.impl.StringDecoder2;

public class DeleteRowTask implements Runnable {
    public final ConfigManager dbHelper;
    public final String rowKey;

    public DeleteRowTask(ConfigManager dbHelper, String rowKey) {
        this.dbHelper = dbHelper;
        this.rowKey = rowKey;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase sqLiteDatabase = ConfigManager.getDbHelper(dbHelper).getWritableDatabase();

            String[] whereArgs = new String[]{rowKey};
            String whereClause = StringDecoder.decodedText(new byte[]{}, 133);
            // The key is passed through whereArgs, not built into the clause; if no row matches,
            // nothing is deleted, and any failure is printed and swallowed, so run never throws.
            sqLiteDatabase.delete(StringDecoder2.decodedText(new byte[]{}, 74), whereClause
                    , whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
