/*
 * Opens a SQLite database at schema version 1 and runs one creation statement when the database
 * file is first made; the database name, the statement and the log text are all produced by
 * StringDecoder calls at runtime.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import protect.runtime.strings.codec.impl.StringDecoder;
import protect.runtime.strings.codec.impl.StringDecoder2;

public class ConfigDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_SCHEMA = null;
    public static final String unusedFieldA = null;
    /**
     * Raising this makes the helper call onUpgrade, which does nothing, so tables that already
     * exist would keep their old layout.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String unusedFieldB = null;
    public static final String unusedFieldC = null;
    public static final String unusedFieldD = null;
    public static final String unusedFieldE = null;
    public static final String unusedFieldF = null;
    public static final String unusedFieldG = null;
    public static final String unusedFieldH = null;

    public ConfigDatabaseHelper(Context context) {
        super(context, StringDecoder.decode(new byte[]{},16), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only the first time the database is created; later opens skip onCreate.
        db.execSQL(StringDecoder.decode(new byte[]{},88));
        Log.d(StringDecoder2.decode(new byte[]{},228), StringDecoder2.decode(new byte[]{},35));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
