/*
 * Holds one group-buying product, with its prices as strings and its sale window as two
 * millisecond timestamps. Both times are primitive longs, so a value nothing sets reads as 0, the
 * epoch, rather than null.
 */
package com.rc.nutrition365.goods.bean;

/**
 * 微团购商品。startTime 和 endTime 为毫秒时间戳。
 */
public class GroupBuyingGoodsBean {

    private String goodId;
    private String goodName;
    private String subName;
    private String image;
    private String price;// 市场价
    private String sellPrice;// 团购价
    private String maxIntegral;
    private long startTime;
    private long endTime;

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getSubName() {
        return subName;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getMaxIntegral() {
        return maxIntegral;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
