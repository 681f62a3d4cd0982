/*
 * Conversation-list entry whose identity fields from, userName and userIco are read-only, while
 * content, dateTime and unRead have setters, so a row's last message, time and unread count can be
 * updated in place.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 咨询会话列表的一个用户：对方 id、昵称、头像、最后一条消息、时间和未读数。
 */
public class User {

    private String from;
    private String userName;
    private String userIco;
    private String content;
    private String dateTime;
    /**
     * Unread count kept as text; parse it before adding to it.
     */
    private String unRead;

    public String getFrom() {
        return from;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIco() {
        return userIco;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getUnRead() {
        return unRead;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }
}
