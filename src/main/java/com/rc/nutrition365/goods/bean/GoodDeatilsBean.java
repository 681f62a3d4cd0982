/*
 * Models a goods detail reply: BaseBean carries one DataBean, which holds the item's flags,
 * prices, counts, times, image lists and promotion entries. Every member is a plain field with a
 * getter and setter, so nothing here checks or derives values. Fields start at Java defaults
 * (null, 0, 0.0, false) until a setter runs, so callers must handle null strings and lists.
 * PromotionsBean nests inside DataBean as the element type of the promotions list.
 */
package com.rc.nutrition365.goods.bean;

import com.rc.nutrition365.account.bean.BaseBean;

import java.util.List;

/**
 * The type argument fixes the inherited payload as a single DataBean rather than a list.
 */
public class GoodDeatilsBean extends BaseBean<GoodDeatilsBean.DataBean> {

    /**
     * Mutable holder with no constructor logic, so a fresh instance has null strings, null lists,
     * zero numbers and false flags.
     */
    public static class DataBean {
        /**
         * canbuy and reason are separate fields, and nothing here keeps them consistent with each
         * other.
         */
        private boolean canbuy;

        public boolean isCanbuy() {
            return canbuy;
        }

        public void setCanbuy(boolean canbuy) {
            this.canbuy = canbuy;
        }

        private String reason;
        /**
         * cartNum is a String, unlike the int counts below, so arithmetic on it needs a parse that
         * throws on null or non-digit text.
         */
        private String cartNum;
        private String deliveryTips;
        /**
         * endTime and startTime are longs with no unit fixed here, and nothing checks that
         * startTime is not after endTime.
         */
        private long endTime;
        /**
         * groupBuyPrice is a double while price and sellPrice are Strings, so comparing them needs
         * a conversion. A double also cannot hold every decimal exactly: 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double groupBuyPrice;
        private boolean isGroupBuy;
        private boolean isMilk;
        /**
         * limitNum, salesNum and stockNum take any int, including zero or negatives, because the
         * setters store their argument unchanged.
         */
        private int limitNum;
        private int maxIntegral;
        private String name;
        private String price;
        private int salesNum;
        private int sellIntegral;
        private String sellPrice;
        private String smallImg;
        private String specifications;
        private long startTime;
        private int stockNum;
        private String title;
        private List<String> abstractImgs;
        private List<String> detailsImags;
        private List<PromotionsBean> promotions;
        private List<String> sampleImgs;
        /**
         * With List<?> the elements come back as Object, so callers must cast them, and nothing
         * but null can be added through this type.
         */
        private List<?> shopforum;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getCartNum() {
            return cartNum;
        }

        public void setCartNum(String cartNum) {
            this.cartNum = cartNum;
        }

        public String getDeliveryTips() {
            return deliveryTips;
        }

        public void setDeliveryTips(String deliveryTips) {
            this.deliveryTips = deliveryTips;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public double getGroupBuyPrice() {
            return groupBuyPrice;
        }

        public void setGroupBuyPrice(double groupBuyPrice) {
            this.groupBuyPrice = groupBuyPrice;
        }

        /**
         * The field name already starts with "is", so the boolean accessor becomes isIsGroupBuy.
         * isIsMilk follows the same pattern. Renaming the field and accessors changes the method
         * names every caller uses.
         */
        public boolean isIsGroupBuy() {
            return isGroupBuy;
        }

        public void setIsGroupBuy(boolean isGroupBuy) {
            this.isGroupBuy = isGroupBuy;
        }

        public boolean isIsMilk() {
            return isMilk;
        }

        public void setIsMilk(boolean isMilk) {
            this.isMilk = isMilk;
        }

        public int getLimitNum() {
            return limitNum;
        }

        public void setLimitNum(int limitNum) {
            this.limitNum = limitNum;
        }

        public int getMaxIntegral() {
            return maxIntegral;
        }

        public void setMaxIntegral(int maxIntegral) {
            this.maxIntegral = maxIntegral;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getSalesNum() {
            return salesNum;
        }

        public void setSalesNum(int salesNum) {
            this.salesNum = salesNum;
        }

        public int getSellIntegral() {
            return sellIntegral;
        }

        public void setSellIntegral(int sellIntegral) {
            this.sellIntegral = sellIntegral;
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

        public void setSpecifications(String specifications) {
            this.specifications = specifications;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getStockNum() {
            return stockNum;
        }

        public void setStockNum(int stockNum) {
            this.stockNum = stockNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The list getters return the stored reference itself, so a caller who edits the returned
         * list changes this bean's list too.
         */
        public List<String> getAbstractImgs() {
            return abstractImgs;
        }

        public void setAbstractImgs(List<String> abstractImgs) {
            this.abstractImgs = abstractImgs;
        }

        public List<String> getDetailsImags() {
            return detailsImags;
        }

        public void setDetailsImags(List<String> detailsImags) {
            this.detailsImags = detailsImags;
        }

        public List<PromotionsBean> getPromotions() {
            return promotions;
        }

        public void setPromotions(List<PromotionsBean> promotions) {
            this.promotions = promotions;
        }

        public List<String> getSampleImgs() {
            return sampleImgs;
        }

        public void setSampleImgs(List<String> sampleImgs) {
            this.sampleImgs = sampleImgs;
        }

        public List<?> getShopforum() {
            return shopforum;
        }

        public void setShopforum(List<?> shopforum) {
            this.shopforum = shopforum;
        }

        /**
         * One promotion entry: a title and a description string, with no further state or checks.
         */
        public static class PromotionsBean {

            private String description;
            private String title;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
