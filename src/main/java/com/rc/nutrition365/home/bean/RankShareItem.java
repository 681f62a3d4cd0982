/*
 * Holds one leaderboard share entry as public string fields plus a list of image records, with no
 * logic of its own. Even numeric values such as integral, userlevel and userid are strings, so
 * long ids like the sample userid keep every digit without numeric conversion.
 */
package com.rc.nutrition365.home.bean;

import java.util.List;

/**
 * 排行榜分享项
 */
public class RankShareItem {

    /**
     * imageurls : [{"height":0,"url":"/o/j/m-11703","width":0},{"height":602,"url":"aa/bbb/cccc/ddd-11702","width":752},{"height":602,"url":"aa/bbb/cccc/ddd-11701","width":752},{"height":602,"url":"aa/bbb/cccc/ddd-11704","width":752}]
     * integral : 154851726
     * shareid : 11715
     * sharesubject : 123sds
     * sharetime : 2015-08-29 00:00:00
     * sharetitle : sdf
     * shareurl : 2e
     * usericon : 1657800934931553350
     * userid : 211854490687098880
     * userlevel : 21
     * value :
     */

    public String integral;
    public String shareid;
    public String sharesubject;
    public String sharetime;
    public String sharetitle;
    public String shareurl;
    public String usericon;
    public String userid;
    public String userlevel;
    public String username;
    public String value;
    /**
     * height : 0
     * url : /o/j/m-11703
     * width : 0
     */

    public List<ImageurlsBean> imageurls;

    /**
     * Width and height are strings. In the sample, the first image reports 0 for both while the
     * others give 602 by 752, so callers cannot assume a nonzero size.
     */
    public static class ImageurlsBean {
        public String height;
        public String url;
        public String width;
    }
}
