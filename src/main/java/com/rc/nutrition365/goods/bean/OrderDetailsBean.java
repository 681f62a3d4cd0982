/*
 * Holds one order's full detail: status, money breakdown, payment and delivery method, consignee
 * or pickup data, courier tracking, single goods and combinations. Values are read through
 * getters; only GoodListBean also has setters. The nested types mirror the reply's structure:
 * InfoBean wraps the tracking entries, GoodListBean is one single-goods line, and CombinsBean is
 * one combination with its goods. Most amounts are strings while the two coupon amounts are
 * doubles, so a caller combining them must parse the strings first.
 */
package com.rc.nutrition365.goods.bean;

import java.util.List;

/**
 * 订单详情，包括收货或自提信息、金额明细、商品、套餐和物流。
 */
public class OrderDetailsBean {

    private String orderId;
    private String orderNo;
    private String status;
    private String preStatus;
    private int promotionTag;
    private String createrTime;
    private String amount;// 实付金额
    private String goodsFee;// 商品金额
    private String postFee;// 运费
    private String walletFee;// 余额抵扣
    private String integral;// 积分抵扣（积分数）
    /**
     * These are primitive doubles, so an absent coupon reads as 0.0 and needs no null check,
     * unlike the string amounts.
     */
    private double couponOffer;// 优惠券抵扣
    private double couponGift;// 礼品券抵扣
    private String paytype;// 1 支付宝, 2 微信, 3 余额
    /**
     * When this is "3" (pickup), takeName, takePhone and the shop fields are the ones that
     * describe where the goods are collected.
     */
    private String dtbStype;// 配送方式，"3" 为自提
    private String name;// 收货人
    private String phone;
    private String province;
    private String city;
    private String area;
    private String address;
    private String takeName;// 提货人
    private String takePhone;
    private String shopName;
    private String shopAddress;
    private String fixedPhone;
    private String companyName;// 快递公司
    private String courierno;// 快递单号
    /**
     * Stays null if nothing sets it, so check it before calling getData().
     */
    private InfoBean info;// 物流信息
    private List<GoodListBean> goodList;
    private List<CombinsBean> combins;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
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

    public String getCreaterTime() {
        return createrTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getGoodsFee() {
        return goodsFee;
    }

    public String getPostFee() {
        return postFee;
    }

    public String getWalletFee() {
        return walletFee;
    }

    public String getIntegral() {
        return integral;
    }

    public double getCouponOffer() {
        return couponOffer;
    }

    public double getCouponGift() {
        return couponGift;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getDtbStype() {
        return dtbStype;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getTakeName() {
        return takeName;
    }

    public String getTakePhone() {
        return takePhone;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCourierno() {
        return courierno;
    }

    public InfoBean getInfo() {
        return info;
    }

    public List<GoodListBean> getGoodList() {
        return goodList;
    }

    public List<CombinsBean> getCombins() {
        return combins;
    }

    /**
     * Wraps the tracking entries in a data list, one level of nesting deeper than the order's own
     * fields.
     */
    public static class InfoBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 一条物流记录。
         */
        public static class DataBean {
            /**
             * context is the entry's text and time is its timestamp as a string; nothing here
             * sorts the entries, so they keep list order.
             */
            private String context;
            private String time;

            public String getContext() {
                return context;
            }

            public String getTime() {
                return time;
            }
        }
    }

    /**
     * One single-goods line. Unlike the other nested types it has setters, so a caller can build
     * or change a line in code.
     */
    public static class GoodListBean {
        private String goodsId;
        private String name;
        private String num;
        private String sellPrice;
        private String smallImg;
        private String specifications;
        /**
         * Two fields mark a gift: isgift as a boolean that is false when nothing sets it, and
         * present as a string where "1" means gift. They are stored separately and each is read
         * through its own getter.
         */
        private boolean isgift;// 赠品
        private String present;// "1" 为赠品
        /**
         * An int, so it is 0 when nothing sets it; for a name with a 2-character tag in front, the
         * value would be 2.
         */
        private int tagLength;// 名称前标签的长度

        public String getGoodsId() {
            return goodsId;
        }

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

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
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

        public boolean isgift() {
            return isgift;
        }

        public String getPresent() {
            return present;
        }

        public int getTagLength() {
            return tagLength;
        }
    }

    /**
     * One combination of the order, with its id, name, count as a string, and goods.
     */
    public static class CombinsBean {
        private String combinId;
        private String name;
        private String num;
        private List<GoodsBean> goods;

        public String getCombinId() {
            return combinId;
        }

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
         * One product of a combination, with its id, name, image and selling price.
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
