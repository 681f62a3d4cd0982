/*
 * Read-only booking record except for its status, which setStatu changes in place, e.g. from
 * booking to cancel.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 我的预约。statu: booking 预约中, confirm 已确认, reject 已拒绝, cancel 已取消。
 */
public class SubscribeBean {

    private String bookingId;
    private String shopName;
    private String image;
    private String area;
    private String bookingTime;
    private String item;// 预约项目
    private String statu;

    public String getBookingId() {
        return bookingId;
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

    public String getBookingTime() {
        return bookingTime;
    }

    public String getItem() {
        return item;
    }

    public String getStatu() {
        return statu;
    }

    /**
     * No check against the four listed states; any text is stored as given.
     */
    public void setStatu(String statu) {
        this.statu = statu;
    }
}
