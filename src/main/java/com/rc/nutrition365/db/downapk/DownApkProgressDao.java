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
    private Dao<DownApkProgressBean, Integer> messageRecordDao;
    private Context context;

    public DownApkProgressDao(Context context) {
        this.context = context;
        helper = AppDataBaseHelper.getInstance(context);
        try {
            messageRecordDao = helper.getDao(DownApkProgressBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int addDownApkProgressBean(DownApkProgressBean downApkProgressBean) {
        int success = 0;
        try {
            success = messageRecordDao.create(downApkProgressBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public int updateDownApkProgressBean(DownApkProgressBean downApkProgressBean) {
        int success = 0;
        try {
            success = messageRecordDao.update(downApkProgressBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public void deleteAllDownApkProgressBean(){
        try {
            messageRecordDao.delete( listAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        public List<DownApkProgressBean> listAll() {
        List<DownApkProgressBean> listAccount = null;
        try {
            listAccount = messageRecordDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listAccount;
    }
    public DownApkProgressBean listByword(int v) throws SQLException {
        return messageRecordDao.queryBuilder().where().eq("code", v).queryForFirst();
    }
}
