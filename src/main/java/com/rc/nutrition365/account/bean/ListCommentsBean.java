/*
 * One entry in a user's comment list: the comment itself, the shared post it belongs to, its
 * author, and the comment it answers. Every field is a String except the image list. Most fields
 * have both a getter and a setter, but commentid, sharesubject, contenturl, rootCommentId and
 * beUsericon have only setters here.
 */
package com.rc.nutrition365.account.bean;

import java.util.List;

/**
 * 我的评论列表的一条评论（含被回复的评论信息）。imageurls 为分享的图片地址。
 */
public class ListCommentsBean {

    /**
     * Ids are strings, so compare them with equals rather than ==, and parse them only where a
     * number is needed.
     */
    private String commentid;
    /**
     * commenttime is kept exactly as given, since this class does no date parsing.
     */
    private String commenttime;
    private String commentbody;
    private String shareid;
    private String sharetitle;
    private String sharesubject;
    private String contenturl;
    private String username;
    private String userid;
    private String usericon;
    private String createname;
    private String rootCommentId;
    /**
     * The be-prefixed fields describe the answered comment and its author, and are kept separate
     * from this comment's own fields.
     */
    private String beCommentBody;
    private String beCommentId;
    private String beCustomerId;
    private String beUsername;
    private String beUsericon;
    /**
     * This is a String, so callers compare type by its text.
     */
    private String type;
    /**
     * getImageurls returns this list itself rather than a copy, so changes made through it alter
     * the bean. It stays null until it is set.
     */
    private List<String> imageurls;

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getCommenttime() {
        return commenttime;
    }

    public void setCommenttime(String commenttime) {
        this.commenttime = commenttime;
    }

    public String getCommentbody() {
        return commentbody;
    }

    public void setCommentbody(String commentbody) {
        this.commentbody = commentbody;
    }

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public void setSharesubject(String sharesubject) {
        this.sharesubject = sharesubject;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getCreatename() {
        return createname;
    }

    public void setCreatename(String createname) {
        this.createname = createname;
    }

    public void setRootCommentId(String rootCommentId) {
        this.rootCommentId = rootCommentId;
    }

    public String getBeCommentBody() {
        return beCommentBody;
    }

    public void setBeCommentBody(String beCommentBody) {
        this.beCommentBody = beCommentBody;
    }

    public String getBeCommentId() {
        return beCommentId;
    }

    public void setBeCommentId(String beCommentId) {
        this.beCommentId = beCommentId;
    }

    public String getBeCustomerId() {
        return beCustomerId;
    }

    public void setBeCustomerId(String beCustomerId) {
        this.beCustomerId = beCustomerId;
    }

    public String getBeUsername() {
        return beUsername;
    }

    public void setBeUsername(String beUsername) {
        this.beUsername = beUsername;
    }

    public void setBeUsericon(String beUsericon) {
        this.beUsericon = beUsericon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getImageurls() {
        return imageurls;
    }

    /**
     * Stores the caller's list as it is, so later changes to that list show here.
     */
    public void setImageurls(List<String> imageurls) {
        this.imageurls = imageurls;
    }
}
