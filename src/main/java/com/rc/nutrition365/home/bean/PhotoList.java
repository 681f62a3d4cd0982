/*
 * Holds one picture's URL, readable but with no setter.
 */
package com.rc.nutrition365.home.bean;

/**
 * 图库里的一张图片。
 */
public class PhotoList {

    private String url;

    public String getUrl() {
        return url;
    }
}
