/*
 * Lazily opens one writable database and hands that same handle to every caller.
 */
package com.brisarex.gsspsong.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {

    private static SQLiteDatabase DB;

    private static DBUtils dbUtils;

    private MySqliteHelper dbHelper;

    /**
     * Asking for a writable database creates the file on first use, which runs
     * MySqliteHelper.onCreate.
     */
    public DBUtils(Context context) {
        dbHelper = new MySqliteHelper(context);
        DB = dbHelper.getWritableDatabase();
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the
     * cached handle.
     */
    public static SQLiteDatabase getInstance(Context context) {
        if (dbUtils == null) {
            dbUtils = new DBUtils(context);
        }
        return DB;
    }

}
