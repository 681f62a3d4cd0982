/*
 * Wraps a type string and a list of HandPickShare items. VideoListAdapter renders these items,
 * parsing the String duration and showing the int read and agree counts.
 */
package com.rc.nutrition365.home.bean;

import java.util.List;

public class ChosenBean {

    public String type;
    public List<HandPickShare> resData;

    public static class HandPickShare{

        public String imageurl;
        public String author;
        public int agree;
        public String sharesubject;
        public int read;
        public String sharetitle;
        public String type;
        public String authorId;
        public String duration;
        public String sharetime;
        public String shareid;
        public String playurl;
        public int comment;

    }
}
