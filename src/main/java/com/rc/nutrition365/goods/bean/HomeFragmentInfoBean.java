/*
 * Holds one floor of the shop home page: its category, its layout style, an advertising image with
 * its link, and the products to show. Every value is read through getters. style is a string, so
 * the values "1" to "7" must be matched as strings, not numbers.
 */
package com.rc.nutrition365.goods.bean;

import java.util.List;

/**
 * 商城首页的一个楼层：分类标题、广告图、展示样式和商品。
 */
public class HomeFragmentInfoBean {

    private String categoryId;
    private String categoryName;
    private String style;// 楼层样式 "1" 到 "7"
    private String imgUrl;// 楼层广告图
    private String adurl;// 广告图链接
    private List<GoodsBean> goods;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getStyle() {
        return style;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAdurl() {
        return adurl;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static class GoodsBean {
        private String goodId;
        private String goodName;
        private String image;
        private String sellPrice;
        private boolean isMilk;// 是否在网页中打开详情

        public String getGoodId() {
            return goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getImage() {
            return image;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        /**
         * A primitive boolean, so it is false whenever nothing sets it.
         */
        public boolean getIsMilk() {
            return isMilk;
        }
    }
}
