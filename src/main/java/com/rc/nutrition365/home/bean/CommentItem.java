/*
 * Holds a code, a message, and data as a list of lists of DataBean comments. Each DataBean holds
 * the comment body and time, commenter details, a parallel set of be-prefixed fields and a
 * rootCommentId.
 */
package com.rc.nutrition365.home.bean;

import java.util.List;

public class CommentItem {

    public int code;
    public String message;
    public List<List<DataBean>> data;

    public static class DataBean {

        public String userlevel;
        public String commentbody;
        public int commentid;
        public String beUsericon;
        public String beSex;
        public String beUsername;
        public int beCustomerId;
        public String sex;
        public int beCommentId;
        public String beuserlevel;
        public String usericon;
        public String username;
        public String commenttime;
        public int userid;
        public int rootCommentId;
    }
}
