package com.rc.nutrition365.account.view;

/**
 * 插入 {@link REditText} 的一个对象(如 #话题#): 文字和包在文字两边的标记符。
 */
public class RObject {

    // 标记符, 如 "#"
    private String marker;
    // 对象文字; 插入后为包上标记符的文字, 如 "#报错#"
    private String text;

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
