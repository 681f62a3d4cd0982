package com.rc.nutrition365.home.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏记录（数据库）。AppDataBaseHelper creates its table; ORMLite needs at least one field.
 */
@DatabaseTable(tableName = "collect")
public class Collect {

    @DatabaseField(generatedId = true)
    private int id;
}
