/*
 * One goods item under a category, with the same four text fields as GoodsBean.goods and a
 * toString that prints all four.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 分类下的一个商品。
 */
public class GoodsCategoryItemBean {

    private String goodId;
    private String goodName;
    private String price;
    private String image;

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, e.g. goodId='null'.
        return "GoodsCategoryItemBean{" +
                "goodId='" + goodId + '\'' +
                ", goodName='" + goodName + '\'' +
                ", price='" + price + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
