package com.rc.nutrition365.account.bean;

/**
 * 接口返回的通用结构：code、message 和 data。
 * data is protected because subclasses in other packages override getData/setData on it.
 */
public class BaseBean<T> {

    private int code;
    private String message;
    protected T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
