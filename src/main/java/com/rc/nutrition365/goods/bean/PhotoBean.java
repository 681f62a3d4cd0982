/*
 * Pairs a photo's file path with a Bitmap of it; both have setters, and the Bitmap stays in memory
 * for as long as this object is referenced.
 */
package com.rc.nutrition365.goods.bean;

import android.graphics.Bitmap;

/**
 * 待上传的照片：文件路径和用于显示的图片。
 */
public class PhotoBean {

    private String path;
    private Bitmap bitmap;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
