/*
 * Name and value are set once through the constructor. With getters only, neither changes
 * afterwards, and either may be null if passed as null.
 */
package com.rc.nutrition365.account.bean;

/**
 * 一行名称和值，如交易详情里的 "付款金额" / "¥10.00"。
 */
public class KeyAndValue {

    private String name;
    private String value;

    public KeyAndValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
