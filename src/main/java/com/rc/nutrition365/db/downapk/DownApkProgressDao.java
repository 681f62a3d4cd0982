/*
 * Stores and reads download progress rows (DownApkProgressBean keyed by Integer) through an
 * ORMLite Dao taken from the shared AppDataBaseHelper instance. Create, update, delete-all and
 * list-all catch every exception and print it, giving back 0 or null instead. listByword is the
 * only method that passes its SQLException on to the caller.
 */
package com.rc.nutrition365.db.downapk;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.rc.nutrition365.db.AppDataBaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据库操作 DAO
 */

public class DownApkProgressDao {
    private AppDataBaseHelper helper;
    private Dao<DownApkProgressBean, Integer> progressDao;
    private Context context;

    /**
     * The Dao is fetched once here; if getDao fails, the error is only printed and progressDao
     * stays null.
     */
    public DownApkProgressDao(Context context) {
        this.context = context;
        helper = AppDataBaseHelper.getInstance(context);
        try {
            progressDao = helper.getDao(DownApkProgressBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int addDownApkProgressBean(DownApkProgressBean downApkProgressBean) {
        int success = 0;
        try {
            // ORMLite's create returns the number of rows inserted, so 0 means nothing was stored
            // or an exception was caught.
            success = progressDao.create(downApkProgressBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public int updateDownApkProgressBean(DownApkProgressBean downApkProgressBean) {
        int success = 0;
        try {
            success = progressDao.update(downApkProgressBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public void deleteAllDownApkProgressBean(){
        try {
            // Deletes each row that listAll returns, one query then one batch delete.
            progressDao.delete( listAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        public List<DownApkProgressBean> listAll() {
        List<DownApkProgressBean> beans = null;
        try {
            // Returns null rather than an empty list when the query fails.
            beans = progressDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }
    /**
     * Returns the first row whose "code" column equals versionCode, or null when no row matches;
     * the column name has to match the bean's mapping.
     */
    public DownApkProgressBean listByword(int versionCode) throws SQLException {
        return progressDao.queryBuilder().where().eq("code", versionCode).queryForFirst();
    }
}
