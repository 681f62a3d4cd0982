/*
 * Holds another user's profile as public strings. Counts such as fans, concern and share are text,
 * and relation must be compared with equals.
 */
package com.rc.nutrition365.account.bean;

/**
 * 查看其他用户的资料，字段直接读取。
 * relation: "1" 未关注, "2" 已关注, "3" 互相关注。
 */
public class QueryUserInfoBean {

    public String username;
    public String usericon;
    public String userlevel;
    public String sex;
    public String integral;
    public String concern;
    public String fans;
    public String share;
    public String relation;
}
