/*
 * Provides one shared ORMLite helper for database "mydb2.db", which creates six entity tables on
 * first open and caches DAOs by class. Callers get it through getInstance, which builds it with
 * the first Context passed in. The version 2 upgrade adds only the download-progress table, so a
 * version 1 database keeps its other tables.
 */
package com.rc.nutrition365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.rc.nutrition365.account.dao.MessageRecord;
import com.rc.nutrition365.db.downapk.DownApkProgressBean;
import com.rc.nutrition365.home.bean.Collect;
import com.rc.nutrition365.home.bean.Concern;
import com.rc.nutrition365.home.bean.RunStepHistory;
import com.rc.nutrition365.home.bean.SearchHistory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class AppDataBaseHelper extends OrmLiteSqliteOpenHelper {
    private static AppDataBaseHelper instance;
    /**
     * Keyed by the class's simple name, so two entity classes with the same simple name in
     * different packages share one slot.
     */
    private Map<String, Dao> daoCache = new HashMap<String, Dao>();
    private static final String DB_NAME = "mydb2.db";
    private static final int DB_VERSION = 2;

    public AppDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The method is already synchronized, so the inner check and lock repeat that guarantee; later
     * calls ignore their context argument.
     */
    public synchronized static AppDataBaseHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (AppDataBaseHelper.class) {
                if (null == instance) {
                    instance = new AppDataBaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;

        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        // One try covers all six tables, so if one creation throws, the tables after it are not
        // created and the error is only printed.
        try {
            TableUtils.createTable(connectionSource, Concern.class);
            TableUtils.createTable(connectionSource, Collect.class);
            TableUtils.createTable(connectionSource, SearchHistory.class);
            TableUtils.createTable(connectionSource, RunStepHistory.class);
            TableUtils.createTable(connectionSource, MessageRecord.class);
            TableUtils.createTable(connectionSource, DownApkProgressBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Any database older than version 2 gets the download-progress table; the other five
        // tables are assumed to exist already.
        if (oldVersion < 2) {
            try {
                TableUtils.createTable(connectionSource, DownApkProgressBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
