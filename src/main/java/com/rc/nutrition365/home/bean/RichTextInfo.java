/*
 * Container for the nested DataBean, one block of content whose type, text and URL have getters
 * only.
 */
package com.rc.nutrition365.home.bean;

/**
 * 图文资讯的内容。
 */
public class RichTextInfo {

    /**
     * 一段内容：type 为 "label" 是文字 text，"image" / "video" 是地址 url。
     */
    public static class DataBean {
        private String type;
        private String text;
        private String url;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
