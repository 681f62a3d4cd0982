/*
 * Response holder for a withdrawal fee quote: the outer class has no fields of its own, and
 * DataBean carries the net amount and one FeeDetailBean per charge, each with its type, name and
 * amount as strings.
 */
package com.rc.nutrition365.goods.bean;

import java.util.List;

/**
 * 提现服务费的计算结果：实际到账金额和各项费用。
 */
public class WithdrawalServiceFeeBean {

    public static class DataBean {
        private String actual_fee;// 实际到账金额
        /**
         * Null if nothing fills it.
         */
        private List<FeeDetailBean> fee_detail;

        public String getActual_fee() {
            return actual_fee;
        }

        public List<FeeDetailBean> getFee_detail() {
            return fee_detail;
        }

        public static class FeeDetailBean {
            private String type;// 费用类型：服务费或个人所得税
            private String name;
            private String fee;

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getFee() {
                return fee;
            }
        }
    }
}
