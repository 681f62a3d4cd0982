/*
 * Holds invite-code data as public strings; counts such as recoms arrive as text.
 */
package com.rc.nutrition365.account.bean;

/**
 * 我的邀请码：邀请码、二维码图片、已邀请人数和三度人脉人数，字段直接读取。
 */
public class ShareCode {

    public String code;
    public String qrimg;
    public String recoms;
    public String first;
    public String two;
    public String third;
}
