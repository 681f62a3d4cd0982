/*
 * Read-only view of one consultation message: every field is text, including the sender id in from
 * and the timestamp, so comparing from with a user id is a string comparison.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 咨询聊天的一条消息。from 为发送者 id。
 */
public class ConsultBean {

    private String msgId;
    private String from;
    private String fromUserName;
    private String fromUserIco;
    private String content;
    private String dateTime;// yyyy-MM-dd HH:mm:ss

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromUserIco() {
        return fromUserIco;
    }

    public String getContent() {
        return content;
    }

    public String getDateTime() {
        return dateTime;
    }
}
