/*
 * Stores and reads SearchHistory rows through an ORMLite Dao taken from the shared
 * AppDataBaseHelper instance. Each method catches its own errors, prints them and returns 0 or
 * null instead of throwing. Unlike RunStepHistoryDao, insert here is not synchronized.
 */
package com.rc.nutrition365.home.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.rc.nutrition365.db.AppDataBaseHelper;
import com.rc.nutrition365.home.bean.SearchHistory;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao {
    private Context context;
    private Dao<SearchHistory, Integer> dao;
    private AppDataBaseHelper dataBaseHelper;

    public SearchHistoryDao(Context context) {
        this.context = context;
        dataBaseHelper = AppDataBaseHelper.getInstance(context);
        try {
            dao = dataBaseHelper.getDao(SearchHistory.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int insert(SearchHistory bean) {
        int code = 0;
        try {
            // create returns the number of rows inserted; the 0 set above is kept when it throws.
            code = dao.create(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public void deleteAll() {
        try {
            // Loads every row with queryAll and passes that list to delete.
            dao.delete(queryAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SearchHistory> queryAll() {
        List<SearchHistory> result = null;
        try {
            result = dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<SearchHistory> queryByWorld(String world) {
        try {
            // Exact match on the world column; a word with no stored row gives an empty list, and
            // null is returned only when the query fails.
            return dao.queryBuilder().where().eq("world", world).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
