/*
 * Creates a single "message" table with an auto-assigned id and text columns for body, type,
 * source and time, in a database named by the caller. onUpgrade is empty, so raising the version
 * changes no schema.
 */
package com.rc.nutrition365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // varchar lengths are not enforced by SQLite, so longer values than 10 characters are
        // still stored.
        db.execSQL("create table if not exists message(id integer primary key autoincrement,body varchar(10),type varchar(10),source varchar(10),time varchar(10))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
