/*
 * Holds one product of a category list through getters only, with no setters or constructor, so
 * the class never changes a value once it holds it. Prices and the points cap are strings, so any
 * arithmetic needs the caller to parse them first.
 */
package com.rc.nutrition365.goods.bean;

/**
 * 商品列表里的一个商品。
 */
public class CategoryGoodsBean {

    private String goodId;
    private String goodName;
    private String subName;// 副标题
    private String image;
    private String price;// 市场价
    private String sellPrice;// 售价
    private String maxIntegral;// 最多可抵扣的积分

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
}
