/*
 * Holds one combination package in detail: its title, original total, package price, points cap,
 * the cart's item count and the package's goods. All amounts and the count are strings with
 * getters only, so nothing here computes totals or relates price and combiPrice to the goods.
 */
package com.rc.nutrition365.goods.bean;

import java.util.List;

/**
 * 组合套餐详情。price 为原价合计，combiPrice 为套餐价。
 */
public class CombinDetailsBean {

    private String title;
    private String price;
    private String combiPrice;
    private String maxIntegral;
    private String cartNum;// 购物车商品数量
    private List<GoodsBean> goods;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCombiPrice() {
        return combiPrice;
    }

    public String getMaxIntegral() {
        return maxIntegral;
    }

    public String getCartNum() {
        return cartNum;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * One product inside the package, with its own market price and selling price as strings.
     */
    public static class GoodsBean {
        private String goodId;
        private String goodName;
        private String image;
        private String price;
        private String sellPrice;

        public String getGoodId() {
            return goodId;
        }

        public String getGoodName() {
            return goodName;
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
    }
}
