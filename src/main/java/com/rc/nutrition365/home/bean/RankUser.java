/*
 * Holds one ranked user as nine public string fields with no logic. Because rank, count and
 * integral arrive as strings, sorting by them needs parsing first.
 */
package com.rc.nutrition365.home.bean;

/**
 * 排行榜用户
 */
public class RankUser {

    /**
     * count : 20
     * integral : 158747444
     * rank : 4
     * relation : 3
     * sex : 0
     * usericon : 1657800934931553351
     * userid : 211854491019100160
     * userlevel : 21
     */



    public String count;
    public String integral;
    public String rank;
    public String relation;
    public String sex;
    public String usericon;
    public String userid;
    public String userlevel;
    public String username;
}
