/*
 * One label-value row of a withdrawal result list. Both parts are set once in the constructor and
 * only read afterwards.
 */
package com.rc.nutrition365.account.bean;

/**
 * 提现结果列表的一行：名称和值。
 */
public class WithdrawalResultBean {

    private String key;
    private String value;

    public WithdrawalResultBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
