/*
 * Pairs an icon resource id with a label for one home-page entry; both are set through plain
 * setters, and imageId stays 0 until set.
 */
package com.rc.nutrition365.goods.bean;

/**
 * 首页功能入口：图标资源 id 和名称。
 */
public class ItemBean {

    private int imageId;
    private String name;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
