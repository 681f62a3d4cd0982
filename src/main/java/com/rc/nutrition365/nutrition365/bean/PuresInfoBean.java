/*
 * Holds a user's account summary: asset, income and points figures as text, and coupon, gift and
 * reduction counts as whole numbers. It only stores values through plain getters and setters, with
 * no checks or conversion, so whatever fills it decides how each text amount is formatted.
 */
package com.rc.nutrition365.nutrition365.bean;

/**
 * 我的基本信息的数据
 */

public class PuresInfoBean {
    /**
     * The money and points fields are Strings that stay null until set, while the three count
     * fields are ints that default to 0, so an unset count cannot be told apart from a real zero.
     */
    private String annual;// 我的积分年收益
    private int coupons;// 我的优惠券
    private String funds;// 我的总资产
    private int giftCount;// 我的已收赠送
    private String income;// 我的交易收益
    private String integral;// 我的积分
    private int reduceCount;// 我的减免数量
    private String unableFunds;// 不可用金额
    private String useableFunds;// 我的可用金额

    public String getAnnual() {
        return annual;
    }

    public void setAnnual(String annual) {
        this.annual = annual;
    }

    public int getCoupons() {
        return coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public String getFunds() {
        return funds;
    }

    public void setFunds(String funds) {
        this.funds = funds;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getReduceCount() {
        return reduceCount;
    }

    public void setReduceCount(int reduceCount) {
        this.reduceCount = reduceCount;
    }

    public String getUnableFunds() {
        return unableFunds;
    }

    public void setUnableFunds(String unableFunds) {
        this.unableFunds = unableFunds;
    }

    public String getUseableFunds() {
        return useableFunds;
    }

    public void setUseableFunds(String useableFunds) {
        this.useableFunds = useableFunds;
    }
}
