/*
 * Mutable chat row whose eight fields are all Strings with getter and setter pairs, so rows can be
 * built or edited in place without any parsing or type conversion.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 咨询聊天界面的一条消息。source 为发送者 id，"time" 表示时间分隔行；image 为头像。
 */
public class MessageBean {

    private String msgId;
    private String source;
    private String target;
    private String content;
    private String image;
    private String time;
    private String userName;
    /**
     * Read flag kept as text; this class fixes no set of allowed values.
     */
    private String isread;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns null until setSource is called.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Stored as set; no format is checked here, unlike a parsed date.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
