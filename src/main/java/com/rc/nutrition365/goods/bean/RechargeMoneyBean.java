/*
 * Holds the recharge options. DataBean says whether a custom amount is allowed and lists fixed
 * amounts, each with a name, a description and its fee as a string.
 */
package com.rc.nutrition365.goods.bean;

import java.util.List;

/**
 * 充值面额列表。editable 为 true 时可输入自定义金额。
 */
public class RechargeMoneyBean {

    public static class DataBean {
        /**
         * A primitive boolean, so it is false when nothing sets it, which allows only the listed
         * amounts.
         */
        private boolean editable;
        private List<MoneysBean> moneys;

        public boolean isEditable() {
            return editable;
        }

        public List<MoneysBean> getMoneys() {
            return moneys;
        }

        public static class MoneysBean {
            private String fee;// 充值金额
            private String name;
            private String desc;

            public String getFee() {
                return fee;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
