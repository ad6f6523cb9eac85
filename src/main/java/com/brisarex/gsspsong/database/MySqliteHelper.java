/*
 * Defines the database that stores order items. On the first open, SQLiteOpenHelper creates the
 * file named by DB_NAME at VERSION 1 and calls onCreate, which builds the single orderItem table.
 * Every column except the auto-increment key is text declared not null, so a row missing any
 * OrderItem field cannot be stored.
 */
package com.brisarex.gsspsong.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "pda_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, and since that method's body is
     * empty, the existing table would stay as it is.
     */
    private static final int VERSION = 1;

    public MySqliteHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public MySqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Counts and money are stored as varchar. Because of SQLite's type affinity,
        // OrderItemUtils can still read buyCount and currentCount back with getInt.
        String sql = "" +
                "create table " + ColumnConstant.TB_ORDERITEM + " (" +
                ColumnConstant.PID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                ColumnConstant.GOODSID + " varchar(100) not null," +
                ColumnConstant.GOODSNAME + " varchar(300) not null, " +
                ColumnConstant.ORDERCODE + " varchar(100) not null, " +
                ColumnConstant.GSSPRICE + " varchar(100) not null, " +
                ColumnConstant.PRICEUNIT + " varchar(100) not null, " +
                ColumnConstant.WHOLEGSSPRICE + " varchar(100) not null, " +
                ColumnConstant.WHOLEPRICESIZE + " varchar(100) not null, " +
                ColumnConstant.BUYCOUNT + " varchar(100) not null, " +
                ColumnConstant.CURRENTCOUNT + " varchar(100) not null, " +
                ColumnConstant.GOODSWHOLECOUNT + " varchar(100) not null, " +
                ColumnConstant.COSTMONEY + " varchar(100) not null, " +
                ColumnConstant.AFTERCOSTMONEY + " varchar(100) not null, " +
                ColumnConstant.AFTERWHOLEPRICESIZE + " varchar(100) not null, " +
                ColumnConstant.ID + " varchar(50) not null); ";
        Log.e("Sql", "" + sql);
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
