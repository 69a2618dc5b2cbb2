/*
 * Opens or creates users.db at schema version 1. On first creation it builds the users table that
 * UserDao reads and writes.
 */
package com.zalbetro.sdk.juefengsdk.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {
    public UserDbHelper(Context context) {
        super(context,"users.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table users (_id integer primary key autoincrement," +
                "username varchar(20)," +
                "userpwd varchar(30))");

    }

    /**
     * Empty, so raising the version passed to super leaves existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
