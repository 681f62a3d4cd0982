package com.rc.nutrition365.home.bean;

/**
 * 该对象表示分享对象，分享列表使用
 */
public class ShareItem {
    /** 分享id */
    public int shareId;

    /** 对象id */
    public int customerId;

    /** 对象名 */
    public String customerName;

    /** 对象头像 */
    public String icon;

    /** 分享标题 */
    public String title;

    /** 图片路径 */
    public String imgUrl;

    /** 阅读 */
    public int readNum;

    /** 网页路径 */
    public String contentUrl;

    /** 创建时间 */
    public String createrTime;

    /** 点赞数 */
    public int agreeNum;

    /** 评论数 */
    public int commentNum;

    /**
     * Unlike most beans here, ids and counts are ints, so absent values default to 0 rather than
     * null.
     */
    public ShareItem() {
    }
}
