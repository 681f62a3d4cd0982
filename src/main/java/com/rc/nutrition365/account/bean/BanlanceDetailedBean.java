/*
 * Balance history response in which data holds one DataBean per entry. Every field of an entry can
 * only be read, through its getter.
 */
package com.rc.nutrition365.account.bean;

import java.util.List;

/**
 * 余额明细列表。
 */
public class BanlanceDetailedBean {

    /**
     * Null when the response carries no data, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String typeName;
        private String orderno;
        /**
         * Kept as text with its sign, so income or expense is decided by a leading "-" rather than
         * by parsing a number.
         */
        private String fee;// 以 "-" 开头为支出
        private String funds;// 变动后的余额
        private String createTime;
        private String statusName;
        private String mdesc;

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getFee() {
            return fee;
        }

        public String getFunds() {
            return funds;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getMdesc() {
            return mdesc;
        }
    }
}
