/*
 * Wraps one transaction's details in a nested DataBean reached through getData. Every value there,
 * including amount and fee, is a string, so callers handle sign and number parsing themselves.
 */
package com.rc.nutrition365.account.bean;

/**
 * 交易详情。
 */
public class TransactionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String amount;
        private String phone;
        private String createTime;
        private String fee;// 以 "-" 开头为支出
        private String typeName;

        public String getAmount() {
            return amount;
        }

        public String getPhone() {
            return phone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFee() {
            return fee;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
