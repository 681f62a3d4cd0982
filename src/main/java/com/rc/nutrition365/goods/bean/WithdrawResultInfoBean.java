/*
 * Response holder for one withdrawal's outcome: the outer object only wraps data. DataBean carries
 * the status and method codes, the account, the paid-out and service fees, an itemised fee list,
 * the refusal reason and the time.
 */
package com.rc.nutrition365.goods.bean;

import java.util.List;

/**
 * 提现结果。status: 1 已提交, 2 已到账, 3 不通过。type: 1 支付宝, 2 微信, 3 银联。
 */
public class WithdrawResultInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int that is left unset stays 0, which matches none of the listed status or type
         * codes.
         */
        private int status;
        private int type;
        private String account;
        private String actname;
        private String actual_fee;// 到账金额
        private String service_fee;// 服务费
        /**
         * The fees are kept as strings and never parsed here; the list is null if nothing fills
         * it.
         */
        private List<FeeDetailBean> fee_detail;
        private String reason;// 不通过的原因
        private String withdraw_time;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getAccount() {
            return account;
        }

        public String getActname() {
            return actname;
        }

        public String getActual_fee() {
            return actual_fee;
        }

        public String getService_fee() {
            return service_fee;
        }

        public List<FeeDetailBean> getFee_detail() {
            return fee_detail;
        }

        public String getReason() {
            return reason;
        }

        public String getWithdraw_time() {
            return withdraw_time;
        }

        public static class FeeDetailBean {
            private String name;
            private String fee;

            public String getName() {
                return name;
            }

            public String getFee() {
                return fee;
            }
        }
    }
}
