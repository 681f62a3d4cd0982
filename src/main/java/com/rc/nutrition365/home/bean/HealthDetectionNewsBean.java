/*
 * Holds one share entry with the same twelve fields as ChosenBean.HandPickShare, minus authorId,
 * read and written through getters and setters. The only constructor fills all twelve fields at
 * once, and toString prints them for logging.
 */
package com.rc.nutrition365.home.bean;

/**
 * type 类型
 * duration 视频时间
 * imageurl 封面图片
 * sharetime 时间
 * sharetitle 标题
 * playurl 视频链接
 * agree 点赞
 * read 播放
 */

public class HealthDetectionNewsBean {

    /**
     * agree, comment and read are ints, while duration and sharetime are Strings, so counts can be
     * used directly but times need parsing.
     */
    int agree;
    String author;
    int comment;
    String duration;
    String imageurl;
    String playurl;
    int read;
    String shareid;
    String sharesubject;
    String sharetime;
    String sharetitle;
    String type;

    /**
     * There is no no-argument constructor, so every instance needs all twelve values. They are
     * assigned by position in the order shown, and since most are Strings, swapping two of them
     * still compiles but stores them under the wrong fields.
     */
    public HealthDetectionNewsBean(int agree, String author, int comment, String duration, String imageurl, String playurl, int read, String shareid, String sharesubject, String sharetime, String sharetitle, String type) {
        this.agree = agree;
        this.author = author;
        this.comment = comment;
        this.duration = duration;
        this.imageurl = imageurl;
        this.playurl = playurl;
        this.read = read;
        this.shareid = shareid;
        this.sharesubject = sharesubject;
        this.sharetime = sharetime;
        this.sharetitle = sharetitle;
        this.type = type;
    }

    @Override
    public String toString() {
        // The output is labelled NewBean, not with the class name, so look for that prefix in
        // logs.
        return "NewBean{" +
                "agree=" + agree +
                ", author='" + author + '\'' +
                ", comment=" + comment +
                ", duration='" + duration + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", playurl='" + playurl + '\'' +
                ", read=" + read +
                ", shareid='" + shareid + '\'' +
                ", sharesubject='" + sharesubject + '\'' +
                ", sharetime='" + sharetime + '\'' +
                ", sharetitle='" + sharetitle + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Each getter returns the field as stored, with no defaults, so a String is null if null was
     * passed to the constructor.
     */
    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public String getSharesubject() {
        return sharesubject;
    }

    public void setSharesubject(String sharesubject) {
        this.sharesubject = sharesubject;
    }

    public String getSharetime() {
        return sharetime;
    }

    public void setSharetime(String sharetime) {
        this.sharetime = sharetime;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
