/*
 * Holds one message: id, time, body and a nested MsgCustomBean with the extra data. MsgCustomBean
 * exposes type both as a public field and through getType. srcId, url and msgContent are private,
 * have getters but no setters, and are read only through those getters.
 */
package com.rc.nutrition365.account.bean;

/**
 * 消息中心的一条消息。msgCustom 是消息的附加内容（类型、来源 id、链接、文字）。
 */
public class MsgBean {

    public String msgid;
    public String msgtime;
    public String msgbody;
    public MsgCustomBean msgCustom;

    public String getMsgid() {
        return msgid;
    }

    public String getMsgbody() {
        return msgbody;
    }

    public MsgCustomBean getMsgCustom() {
        return msgCustom;
    }

    public static class MsgCustomBean {
        public String type;
        private String srcId;
        private String url;
        private String msgContent;

        public String getType() {
            return type;
        }

        public String getSrcId() {
            return srcId;
        }

        public String getUrl() {
            return url;
        }

        public String getMsgContent() {
            return msgContent;
        }
    }
}
