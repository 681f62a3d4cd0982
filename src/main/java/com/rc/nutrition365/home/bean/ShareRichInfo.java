package com.rc.nutrition365.home.bean;

/**
 * Mixes types. agree, comment, read and shareid are ints defaulting to 0, while shareNum, readNum,
 * collectNum and duration are strings that may be null.
 */
public class ShareRichInfo {
    /**
     * agree : 2
     * author :
     * comment : 5
     * read : 2
     * shareid : 5099
     * sharesubject : 视频
     * sharetime : 2016-05-11 10:21:20
     * sharetitle : 123456
     * shareurl : www.baidu.com
     * source :
     * type : video
     * image:/image.jpg
     * duration:100
     */
    public int agree;
    public String author;
    public int comment;
    public int read;
    public int shareid;
    public String sharesubject;
    public String sharetime;
    public String sharetitle;
    public String shareurl;
    public String source;
    public String type;
    public String image;
    public String playurl;
    public String duration;
    public String imageurl;
    public String shareNum;
    public String readNum;
    public String collectNum;

}
