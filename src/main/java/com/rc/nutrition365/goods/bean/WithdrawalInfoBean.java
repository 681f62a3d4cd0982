/*
 * Response holder for what a withdrawal needs before it is made: the bound account and its
 * nickname, the real name and phone, the withdrawable balance, the fee rate and the two
 * thresholds. Only the inner DataBean is Parcelable. It writes its four strings and then its four
 * doubles, and its Parcel constructor reads them back in that exact order, so a new field must be
 * added at the same place in both.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提现的基本信息：绑定的账号、实名、手机、可提现金额和费率。
 */
public class WithdrawalInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Parcelable because the bound account is handed to WeChatUnBindActivity.
     */
    public static class DataBean implements Parcelable {
        private String actname;// 绑定账号的昵称
        private String account;// 绑定的账号
        /**
         * Only actname and account have setters; the other six fields have getters only.
         */
        private String realname;
        private String phone;
        /**
         * The money values are doubles, so a value such as 0.1 is not exact; a field that is never
         * set stays 0.0.
         */
        private double amount;// 可提现金额
        private double rate;// 费率
        private double minWithdraw;// 最低提现金额
        private double minTax;// 起征个人所得税的金额

        /**
         * The no-argument constructor lets an empty instance be built and filled through the two
         * setters.
         */
        public DataBean() {
        }

        public String getActname() {
            return actname;
        }

        public void setActname(String actname) {
            this.actname = actname;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getRealname() {
            return realname;
        }

        public String getPhone() {
            return phone;
        }

        public double getAmount() {
            return amount;
        }

        public double getRate() {
            return rate;
        }

        public double getMinWithdraw() {
            return minWithdraw;
        }

        public double getMinTax() {
            return minTax;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match DataBean(Parcel).
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings first, then doubles; writeString accepts null and readString returns it as
            // null.
            dest.writeString(this.actname);
            dest.writeString(this.account);
            dest.writeString(this.realname);
            dest.writeString(this.phone);
            dest.writeDouble(this.amount);
            dest.writeDouble(this.rate);
            dest.writeDouble(this.minWithdraw);
            dest.writeDouble(this.minTax);
        }

        /**
         * The reads must follow the write order exactly; any mismatch reads the wrong bytes into
         * the fields instead of failing.
         */
        protected DataBean(Parcel in) {
            this.actname = in.readString();
            this.account = in.readString();
            this.realname = in.readString();
            this.phone = in.readString();
            this.amount = in.readDouble();
            this.rate = in.readDouble();
            this.minWithdraw = in.readDouble();
            this.minTax = in.readDouble();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
