/*
 * Holds one user row of a following list as plain strings behind getters and setters. The fields
 * match the follower row, plus collect, without concernStatus. Counts stay as text and need
 * parsing before any arithmetic. Nothing is checked on set, so a field not set stays null.
 */
package com.rc.nutrition365.account.bean;

/**
 * 关注列表的一个用户。relation: "1" 未关注, "2" 已关注, "3" 互相关注。
 */
public class ListFocusBean {

    private String userid;
    private String username;
    private String usericon;
    private String sex;
    private String userlevel;
    private String integral;
    private String fans;
    private String concern;
    /**
     * collect and publicNum can be set but have no getter here, so this class never hands them out
     * again.
     */
    private String collect;
    private String publicNum;
    /**
     * Compare the "1"/"2"/"3" codes with equals, since relation is a String.
     */
    private String relation;
    private String sharetitle;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setPublicNum(String publicNum) {
        this.publicNum = publicNum;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }
}
