package com.rc.nutrition365.account.bean;

/**
 * 接口返回的 data 为字符串（如购物车数量）。A numeric data is read as its text.
 */
public class BaseBeanString {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
