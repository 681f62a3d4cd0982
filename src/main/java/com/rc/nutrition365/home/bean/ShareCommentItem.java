/*
 * Describes one reply in a message list. It holds the commenter's fields, the be-prefixed fields
 * for the comment being answered and its author, and a nested list of related comments. All
 * fifteen scalar fields are strings, with no logic, and RecommandBean repeats the same fifteen
 * fields.
 */
package com.rc.nutrition365.home.bean;

import java.util.List;

/**
 * 我的消息回复列表
 */
public class ShareCommentItem {

    /**
     * beCommentId : 215
     * beCustomerId : 452
     * beSex : 1
     * beUsericon : /o/j/m-10399
     * beuserlevel : 3
     * commentid : 216
     * commenttime : 2016-11-11 15:12:42
     * rootCommentId :
     * sex : 1
     * usericon : /o/j/m-8975
     * userid : 452
     * userlevel : 4
     * recommand : [{"beCommentId":126,"beCustomerId":452,"beSex":1,"beUsericon":"/o/j/m-10399","beuserlevel":3,"commentbody":"必选","commentid":215,"commenttime":"2016-11-11 15:12:02","rootCommentId":126,"sex":1,"usericon":"/o/j/m-8975","userid":452,"userlevel":4}]
     */

    public String beCommentId;
    public String beCustomerId;
    public String beSex;
    public String beUsericon;
    public String beUsername;
    public String beuserlevel;
    public String commentbody;
    public String commentid;
    public String commenttime;
    public String rootCommentId;
    public String sex;
    public String usericon;
    public String userid;
    public String userlevel;
    public String username;
    /**
     * beCommentId : 126
     * beCustomerId : 452
     * beSex : 1
     * beUsericon : /o/j/m-10399
     * beuserlevel : 3
     * commentbody : 必选
     * commentid : 215
     * commenttime : 2016-11-11 15:12:02
     * rootCommentId : 126
     * sex : 1
     * usericon : /o/j/m-8975
     * userid : 452
     * userlevel : 4
     */

    public List<RecommandBean> recommand;

    /**
     * Has the same fields as the outer item, all strings, so ids such as commentid and
     * rootCommentId stay unparsed.
     */
    public static class RecommandBean {
        public String beCommentId;
        public String beCustomerId;
        public String beSex;
        public String beUsericon;
        public String beUsername;
        public String beuserlevel;
        public String commentbody;
        public String commentid;
        public String commenttime;
        public String rootCommentId;
        public String sex;
        public String usericon;
        public String userid;
        public String userlevel;
        public String username;
    }
}
