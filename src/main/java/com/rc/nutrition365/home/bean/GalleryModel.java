package com.rc.nutrition365.home.bean;

/**
 * 健康页的一个入口：图标资源 id 和名称。
 */
public class GalleryModel {

    private int imageView;
    private String text;

    public GalleryModel(int imageView, String text) {
        this.imageView = imageView;
        this.text = text;
    }

    public int getImageView() {
        return imageView;
    }

    public String getText() {
        return text;
    }
}
