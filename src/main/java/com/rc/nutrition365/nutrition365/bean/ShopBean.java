/*
 * Read-only shop list entry; distance is text, so it is shown as given, and sorting by distance
 * needs parsing first.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 附近的门店。
 */
public class ShopBean {

    private String shopId;
    private String shopName;
    private String image;
    private String area;
    private String distance;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getImage() {
        return image;
    }

    public String getArea() {
        return area;
    }

    public String getDistance() {
        return distance;
    }
}
