/*
 * ORMLite maps each MessageRecord to a message_record row that marks the message with messageId as
 * opened; the row key is a separate generated id.
 */
package com.rc.nutrition365.account.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已读消息的记录（数据库）：一行表示该 id 的消息已被打开过。
 */
@DatabaseTable(tableName = "message_record")
public class MessageRecord {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * MessageRecordDao.listByword queries this column by name.
     */
    @DatabaseField(columnName = "messageId")
    private int messageId;

    /**
     * ORMLite needs this no-argument constructor to build records from queried rows.
     */
    public MessageRecord() {
    }

    public MessageRecord(int messageId) {
        this.messageId = messageId;
    }
}
