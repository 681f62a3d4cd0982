package com.rc.nutrition365.receiver;

/**
 * 推送消息的内容。ContentBean is written as JSON into a message's body, where MessageActivity
 * reads msgContent back.
 */
public class Content {

    public static class ContentBean {
        private String msgContent;

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }
    }
}
