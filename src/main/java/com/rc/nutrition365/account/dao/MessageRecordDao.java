/*
 * Keeps MessageRecord rows in the app's shared ORMLite database, with insert, list-all, delete-all
 * and lookup by messageId. The constructor must get the DAO from the database helper before any
 * other method is used. The add, list and delete methods print and swallow every exception, so
 * callers get 0 or null instead of an error. listByword is the only method that passes
 * SQLException on to the caller.
 */
package com.rc.nutrition365.account.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.rc.nutrition365.db.AppDataBaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 消息记录的存储
 */
public class MessageRecordDao {


    private Context context;
    private AppDataBaseHelper helper;
    private Dao<MessageRecord, Integer> messageRecordDao;

    public MessageRecordDao(Context context) {
        this.context = context;
        helper = AppDataBaseHelper.getInstance(context);
        try {
            messageRecordDao = helper.getDao(MessageRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int addMessageRecord(MessageRecord messageRecord) {
        int rt = 0;
        try {
            rt = messageRecordDao.create(messageRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rt;
    }

    public void deleteAll() {
        try {
            // Loads every row through listAll and passes that whole collection to delete, so the
            // work grows with the size of the table.
            messageRecordDao.delete(listAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<MessageRecord> listAll() {
        List<MessageRecord> results = null;
        try {
            results = messageRecordDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Matches the "messageId" column exactly against key.
     */
    public List<MessageRecord> listByword(int key) throws SQLException {
        return messageRecordDao
                .queryBuilder()
                .where()
                .eq("messageId", key)
                .query();
    }


}
