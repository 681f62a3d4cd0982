package com.rc.nutrition365.home.bean;

/**
 * 专家答复对象
 */
public class ReplyBean {
    /**
     * audit : 通过
     * content :
     */
    public String audit;
    /**
     * Can be an empty string, as in the sample, not only null.
     */
    public String content;
}
