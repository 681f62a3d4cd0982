/*
 * Read-only shop details: text fields for display, a list of image strings, and the shop's
 * coordinates as numbers.
 */
package com.rc.nutrition365.nutrition365.bean;

import java.util.List;

/**
 * 门店详情。fixedPhone 和 mobilePhone 可能是用逗号分隔的多个号码，special 是逗号分隔的特色。
 */
public class ShopDetailsBean {

    private String shopId;
    private String shopName;
    private String address;
    private String area;
    private String desc;
    private String fixedPhone;
    private String mobilePhone;
    private String workTime;// 营业时间
    private String special;
    /**
     * Primitive double, so an unset coordinate reads as 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private List<String> images;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getDesc() {
        return desc;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getSpecial() {
        return special;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this bean; null when
     * none was set.
     */
    public List<String> getImages() {
        return images;
    }
}
