/*
 * Search terms go in through the one-argument constructor and come back through getWorld, while
 * ORMLite assigns the id itself on insert.
 */
package com.rc.nutrition365.home.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史（数据库）：一行一个搜索词。
 */
@DatabaseTable(tableName = "search_history")
public class SearchHistory {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * SearchHistoryDao.queryByWorld queries this column by name.
     */
    @DatabaseField(columnName = "world")
    private String world;

    /**
     * ORMLite builds each row it reads from the table through this empty constructor, then fills
     * the fields.
     */
    public SearchHistory() {
    }

    public SearchHistory(String world) {
        this.world = world;
    }

    public String getWorld() {
        return world;
    }
}
