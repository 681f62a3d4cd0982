/*
 * Groups a home-page category with its goods list; the nested goods class carries each item's id,
 * name, price and image, all as text.
 */
package com.rc.nutrition365.nutrition365.bean;

import java.util.List;

/**
 * 营养365 首页的一个商品分类及其商品。
 */
public class GoodsBean {

    private String categoryId;
    private String categoryName;
    private List<goods> goods;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<goods> getGoods() {
        return goods;
    }

    public static class goods {
        private String goodId;
        private String goodName;
        /**
         * Text, not a number; parse it before any arithmetic.
         */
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
    }
}
