/*
 * Holds the current user's profile: a numeric code plus a nested DataBean reached through getData.
 * Gson maps JSON keys to fields by field name. The exceptions are fans, concern and collect, which
 * @SerializedName routes into fansX, concernX and collectX. Most values are strings. coupons and
 * giftCount are ints, and the three account flags are booleans read through is-getters.
 */
package com.rc.nutrition365.account.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 当前用户的资料（query_user_info 的返回）。
 */
public class UserInfoBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String usericon;
        private String userlevel;
        private String phone;
        private String isrecommend;
        private String integral;// 积分
        /**
         * The JSON key stays "fans" because the annotation, not the field name, sets it, so fansX
         * can be renamed without changing parsing.
         */
        @SerializedName("fans")
        private String fansX;// 粉丝数
        @SerializedName("concern")
        private String concernX;// 关注数
        @SerializedName("collect")
        private String collectX;// 收藏数
        /**
         * Gson leaves a field unset when its key is absent. Primitives then keep their Java
         * defaults, so coupons and giftCount read 0 and the boolean flags read false.
         */
        private int coupons;// 优惠券数量
        private String funds;// 余额
        private int giftCount;// 已收赠送
        private String waitpay;// 待付款
        private String waitsend;// 待配送
        private String waitgot;// 待收货
        private String waitevaluation;// 待评价
        /**
         * Gson matches these booleans by field name, so the JSON key must be isPasswordSet itself,
         * not passwordSet.
         */
        private boolean isPasswordSet;// 是否设置了支付密码
        private boolean isRealName;// 是否实名认证
        private boolean isEnterprise;// 是否企业账号

        public String getUsername() {
            return username;
        }

        public String getUsericon() {
            return usericon;
        }

        public String getUserlevel() {
            return userlevel;
        }

        public String getPhone() {
            return phone;
        }

        public String getIsrecommend() {
            return isrecommend;
        }

        public String getIntegral() {
            return integral;
        }

        public String getFansX() {
            return fansX;
        }

        public String getConcernX() {
            return concernX;
        }

        public String getCollectX() {
            return collectX;
        }

        public int getCoupons() {
            return coupons;
        }

        public String getFunds() {
            return funds;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public String getWaitpay() {
            return waitpay;
        }

        public String getWaitsend() {
            return waitsend;
        }

        public String getWaitgot() {
            return waitgot;
        }

        public String getWaitevaluation() {
            return waitevaluation;
        }

        public boolean isPasswordSet() {
            return isPasswordSet;
        }

        public boolean isRealName() {
            return isRealName;
        }

        public boolean isEnterprise() {
            return isEnterprise;
        }
    }
}
