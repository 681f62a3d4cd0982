/*
 * Creates the table "user_msg_list", one row per user with their last message and its time, under
 * a caller-chosen name and version. Ids are auto-assigned, and onUpgrade leaves the schema
 * unchanged on version changes.
 */
package com.rc.nutrition365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactsDbHelper extends SQLiteOpenHelper {

    public ContactsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // finally_msg and time have no declared type, so SQLite gives them no type affinity and
        // stores whatever value is inserted as it is.
        db.execSQL("create table if not exists user_msg_list(id integer primary key autoincrement," +
                "userid varchar(10)," +
                "finally_msg," +
                "time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
