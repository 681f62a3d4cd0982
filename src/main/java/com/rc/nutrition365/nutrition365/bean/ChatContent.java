/*
 * Wraps one pushed chat message in a nested ContentBean that holds the sender, text and time;
 * getContent returns null until the field is set, so check it before reading the inner values.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 推送来的新聊天消息：发送者 id、内容（URL 编码）和毫秒时间。
 */
public class ChatContent {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private long sendUserId;
        private String content;
        private long chatTime;

        public long getSendUserId() {
            return sendUserId;
        }

        public String getContent() {
            return content;
        }

        public long getChatTime() {
            return chatTime;
        }
    }
}
