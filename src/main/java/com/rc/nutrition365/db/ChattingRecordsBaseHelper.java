/*
 * Creates the chat message table "catting_records" on first open, with the database name and
 * version chosen by the caller. Messages are keyed by msgid, and onUpgrade does nothing, so a
 * version change leaves the schema unchanged.
 */
package com.rc.nutrition365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChattingRecordsBaseHelper extends SQLiteOpenHelper {

    public ChattingRecordsBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // msgid is the primary key, so inserting a second row with the same msgid fails; "if not
        // exists" keeps onCreate harmless if the table is already there.
        db.execSQL("create table if not exists catting_records(msgid varchar(10) primary key," +
                "source varchar(10)," +
                "target varchar(10)," +
                "isread varchar(10)," +
                "image varchar(10)," +
                "content varchar," +
                "time varchar(50)," +
                "name varchar(30))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
