/*
 * Only the nested DataBean carries values: the new order's id and number, the amount to pay as a
 * double, and the goods name.
 */
package com.rc.nutrition365.goods.bean;

/**
 * 下单的返回。
 */
public class PlaceOnOrderBean {

    public static class DataBean {
        private String orderId;
        private String orderno;
        private double amount;// 应付金额
        private String goodname;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderno() {
            return orderno;
        }

        public double getAmount() {
            return amount;
        }

        public String getGoodname() {
            return goodname;
        }
    }
}
