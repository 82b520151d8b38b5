/*
 * Keeps one shared SQLiteOpenHelper for xsdk.db and lets callers submit SQL before a database
 * handle exists. Statements wait in sqlList until onCreate runs them in order and clears the list;
 * after that, createDb executes them at once.
 */
package com.rentatro.xsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class XSDKSQLiteOpenHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;
    public Vector<String> sqlList = new Vector<String>();

    public XSDKSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static final String DATABASE_NAME = "xsdk.db";
    public static int DATABASE_VERSION = 1;


    // Runs the statement now if the database is open, otherwise queues it for onCreate
    public void createDb(String sql) {
        // db is assigned only in onCreate, which SQLiteOpenHelper calls only when it first creates
        // the file. If the file already exists, this stays null and statements keep queuing.
        if (db != null) {
            db.execSQL(sql);
        } else {
            sqlList.add(sql);
        }
    }

    private static XSDKSQLiteOpenHelper instance;

    /**
     * This is a lazy singleton: context and databasePath are used only on the first call, and
     * later calls get the same helper even with another path.
     */
    public static XSDKSQLiteOpenHelper getInstance(Context context, String databasePath) {
        if (instance == null)
            instance = new XSDKSQLiteOpenHelper(context, databasePath + "/" + DATABASE_NAME, null, DATABASE_VERSION);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        for (String curSql : sqlList) {
            this.db.execSQL(curSql);
        }
        // Clearing keeps a later onCreate from replaying statements that were already run.
        sqlList.clear();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
