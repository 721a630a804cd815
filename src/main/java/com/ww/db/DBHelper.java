/*
 * Holds one lazily created SqliteHelper for the app database behind a process-wide singleton.
 * Callers must call initDBHelper before getSqliteHelperInstance, close or clearTableData. close
 * resets the helper to null, so a later initDBHelper builds a new one.
 */
package com.ww.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {
    private static String DB_NAME = "talvetro.db";
    private static int DB_VERSION = 1;
    private SqliteHelper dbHelper;

    public static DBHelper getInstance() {
        return DBHelperInstance.instance;
    }

    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, once and
     * thread-safely.
     */
    private static class DBHelperInstance {
        private static final DBHelper instance = new DBHelper();
    }

    private DBHelper() {
    }

    public DBHelper initDBHelper(Context context) {
        if (dbHelper == null)
            dbHelper = new SqliteHelper(context, DB_NAME, DB_VERSION);
        return this;
    }

    public SqliteHelper getSqliteHelperInstance() {
        return dbHelper;
    }

    public void close() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.close();
        dbHelper.close();
        dbHelper = null;
    }

    // 删除表数据，失败时返回 false
    public boolean clearTableData(String tablename) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // The table name goes straight into the SQL text; any error from SQLite is printed and
            // turns into a false result.
            db.execSQL("delete  from " + tablename);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
