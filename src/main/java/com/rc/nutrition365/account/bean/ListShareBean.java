/*
 * Carries one shared post in public fields with no accessors. The counts agree, read and comment
 * are text, and imageurls holds one Imageurls per picture, each wrapping only a url.
 */
package com.rc.nutrition365.account.bean;

import java.util.List;

/**
 * 分享列表的一条分享，字段直接读取。
 */
public class ListShareBean {

    public String shareid;
    public String userid;
    public String username;
    public String usericon;
    public String userlevel;
    public String sex;
    public String sharetitle;
    public String sharesubject;
    public String sharetime;
    public String agree;
    public String read;
    public String comment;
    public List<Imageurls> imageurls;// 图片

    public static class Imageurls {
        public String url;
    }
}
