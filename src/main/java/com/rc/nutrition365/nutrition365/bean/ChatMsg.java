/*
 * Plain mutable holder for one saved conversation; time is kept as text, so any ordering or
 * formatting is left to the code that fills it.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 本地保存的会话：对方 id、最后一条消息和时间。
 */
public class ChatMsg {

    private String userid;
    private String content;
    private String time;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
