/*
 * An unchanging pair of a drawable resource id and a label for one entry of the health page.
 */
package com.rc.nutrition365.home.bean;

/**
 * 健康页的一个入口：图标资源 id 和名称。
 */
public class GalleryModel {

    private int imageRes;
    private String text;

    public GalleryModel(int imageRes, String text) {
        this.imageRes = imageRes;
        this.text = text;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getText() {
        return text;
    }
}
