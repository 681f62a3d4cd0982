/*
 * One product from a search result: id, name, small image URL, price as a string and a flag, with
 * getters only.
 */
package com.rc.nutrition365.home.bean;

/**
 * 商品搜索结果的一个商品。
 */
public class SearchGoodBean {

    private int goodsid;
    private String name;
    private String smallimg;
    private String sellPrice;
    private boolean isMilk;// 是否在网页中打开详情

    public int getGoodsid() {
        return goodsid;
    }

    public String getName() {
        return name;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    /**
     * Named getIsMilk rather than isMilk, following the field's name.
     */
    public boolean getIsMilk() {
        return isMilk;
    }
}
