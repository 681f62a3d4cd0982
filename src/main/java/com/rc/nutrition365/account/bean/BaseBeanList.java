/*
 * Response holding a code and a list of items in data, both read-only here.
 */
package com.rc.nutrition365.account.bean;

import java.util.List;

/**
 * 接口返回的列表结构：data 为数组。
 */
public class BaseBeanList<T> {

    private int code;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }
}
