/*
 * Holds one order in a list: its status codes, amount and shop contact, plus two kinds of lines,
 * single goods and combinations that each carry their own goods. allGoodsList is the one list
 * meant to be written after creation, through setAllGoodsList, and GoodsListBean has setters so
 * its entries can be built in code. The getters return the stored lists themselves, so changes
 * made through them show up in the order.
 */
package com.rc.nutrition365.goods.bean;

import java.util.List;

/**
 * 订单列表的一个订单。
 * status: dfk 待付款, dfh 待配送, dsh 已发货, ywc 完成, yqx 已取消。
 * promotionTag 为 1 时显示 preStatus。
 */
public class OrderBean {

    private String orderId;
    private String orderno;
    private String amount;
    private String status;
    private String preStatus;
    /**
     * An int, so it is 0 when nothing sets it, which keeps preStatus hidden.
     */
    private int promotionTag;
    private String orderptype;// "1" 在网页中打开订单详情
    private String shopName;
    private String fixedPhone;
    private List<GoodsListBean> goodsList;
    private List<CombinsBean> combins;
    /**
     * goodsList plus the goods of every combination; filled by OrderListFragment, not the server.
     */
    private List<GoodsListBean> allGoodsList;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getPreStatus() {
        return preStatus;
    }

    public int getPromotionTag() {
        return promotionTag;
    }

    public String getOrderptype() {
        return orderptype;
    }

    public String getShopName() {
        return shopName;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public List<CombinsBean> getCombins() {
        return combins;
    }

    public List<GoodsListBean> getAllGoodsList() {
        return allGoodsList;
    }

    /**
     * Stores the given list as is; the field is null until this is called.
     */
    public void setAllGoodsList(List<GoodsListBean> allGoodsList) {
        this.allGoodsList = allGoodsList;
    }

    /**
     * One line of single goods. The setters cover goodsId, name, num, price and smallImg, so a
     * line can also be built in code, for example from a CombinsBean.GoodsBean's goodId, goodName,
     * sellPrice and image plus its CombinsBean's num.
     */
    public static class GoodsListBean {
        private String goodsId;
        private String name;
        private String num;
        private String price;
        private String smallImg;
        private String specifications;

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSmallImg() {
            return smallImg;
        }

        public void setSmallImg(String smallImg) {
            this.smallImg = smallImg;
        }

        public String getSpecifications() {
            return specifications;
        }
    }

    /**
     * One combination in the order: its name, how many were bought (as a string) and the goods it
     * contains.
     */
    public static class CombinsBean {
        private String name;
        private String num;
        private List<GoodsBean> goods;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * One product inside a combination. Its fields are named goodId, goodName, image and
         * sellPrice, where GoodsListBean uses goodsId, name, smallImg and price.
         */
        public static class GoodsBean {
            private String goodId;
            private String goodName;
            private String image;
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

            public String getSellPrice() {
                return sellPrice;
            }
        }
    }
}
