/*
 * SQLiteOpenHelper whose create and upgrade callbacks are empty, so opening it creates or
 * version-stamps the database file named by the caller without creating any tables.
 */
package com.ww.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，目前不建任何表
 */
public class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, int version) {
        // The application context keeps the helper from holding a screen; a null factory uses the
        // default cursors.
        super(context.getApplicationContext(), name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
