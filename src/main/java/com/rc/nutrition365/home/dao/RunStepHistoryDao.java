/*
 * Wraps an ORMLite Dao for RunStepHistory rows, taken from the shared AppDataBaseHelper instance,
 * and offers insert, update, query and delete calls keyed on the runSteptime column. Most methods
 * catch every exception, print it and return 0 or null, so callers must check for those values.
 * queryByRunSteptime is the exception: it passes SQLException on to the caller. If getDao throws
 * in the constructor, the error is only printed and dao stays null.
 */
package com.rc.nutrition365.home.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.rc.nutrition365.db.AppDataBaseHelper;
import com.rc.nutrition365.home.bean.RunStepHistory;

import java.sql.SQLException;
import java.util.List;

public class RunStepHistoryDao {
    private Context context;
    /**
     * Integer is the type of the row id, which update uses to find the row to change.
     */
    private Dao<RunStepHistory, Integer> dao;
    private AppDataBaseHelper dataBaseHelper;

    public RunStepHistoryDao(Context context) {
        this.context = context;
        dataBaseHelper = AppDataBaseHelper.getInstance(context);
        try {
            dao = dataBaseHelper.getDao(RunStepHistory.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this instance, so insert and update calls made through one object never
     * overlap. Returns the row count from create, or 0 when it throws.
     */
    public synchronized int insert(RunStepHistory bean) {
        int code = 0;
        try {
            code = dao.create(bean);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Matches the row by its id and returns the number of rows changed; that is 0 when nothing
     * matched or the call failed.
     */
    public synchronized int update(RunStepHistory bean) {
        int code = 0;
        try {
            code = dao.update(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public void deleteAll() {
        try {
            // Reads every row first and then deletes that list, so the cost is a full table read
            // plus the delete.
            dao.delete(queryAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // deletes every record whose runSteptime differs from the given one
    public void deleteExceptRunSteptime(String runSteptime) {
        try {
            // Runs in two steps, query then delete. For rows with times X, Y and Y and the
            // argument Y, only the X row is fetched and removed.
            List<RunStepHistory> otherDays = queryExceptRunSteptime(runSteptime);
            dao.delete(otherDays);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<RunStepHistory> queryAll() {
        List<RunStepHistory> result = null;
        try {
            result = dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<RunStepHistory> queryExceptRunSteptime(String runSteptime) {
        List<RunStepHistory> result = null;
        try {
            // ne builds a "runSteptime <> ?" condition with the argument bound as its value.
            result = dao.queryBuilder().where().ne("runSteptime", runSteptime).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the other queries, this one does not catch errors. A SQLException reaches the caller,
     * and a query with no match returns an empty list.
     */
    public List<RunStepHistory> queryByRunSteptime(String runSteptime) throws SQLException {
        return dao.queryBuilder().where().eq("runSteptime", runSteptime).query();
    }

}
