/*
 * Holds the patch lookup reply. code is an int that reads 0 when nothing sets it, and data stays
 * null unless set, so check code before reading the URL.
 */
package com.rc.nutrition365.goods.bean;

/**
 * 补丁查询的返回，code 100 为成功，data.packUrl 为补丁包地址。
 */
public class PatchBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String packUrl;

        public String getPackUrl() {
            return packUrl;
        }
    }
}
