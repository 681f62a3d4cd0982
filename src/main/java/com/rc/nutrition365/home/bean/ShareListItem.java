/*
 * Describes one item of a share list: counts, author data, a body, and lists of images, videos,
 * categories and recommendations. It can move between Android components through a Parcel.
 * writeToParcel writes twenty-one strings, then the commentNum int, then the four lists, and the
 * protected Parcel constructor reads them back in that same order. CREATOR is what the platform
 * calls to rebuild an item. Each nested list type has its own Parcel code and CREATOR, which the
 * outer constructor passes to createTypedArrayList. content, imageUrl, playurl and isconcern are
 * not in that sequence, so they come back null after unparcelling.
 */
package com.rc.nutrition365.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 该对象表示分享列表项数据
 */
public class ShareListItem implements Parcelable {
    /**
     * agree : 34
     * collect : 33
     * contenturl :
     * read : 23
     * recommend : 232
     * score : 232
     * shareid : 5066
     * sharesubject : 其他图文
     * sharetime : 2016-04-28 10:21:20
     * sharetitle : rwg
     * usericon : /o/j/m-62470
     * userid : 457
     * userlevel : 6
     */

    public List<ShareSubject> content;
    /**
     * These top-level imageUrl and playurl values are separate from image and from each video's
     * own playurl; neither one is parcelled.
     */
    public String imageUrl;
    public String playurl;
    public String agree;
    public String collect;
    public String contenturl;
    public String read;
    public String recommend;
    public String score;
    public String shareid;
    public String sharesubject;
    public String sharetime;
    public String sharetitle;
    public String shareurl;
    public String usericon;
    public String userid;
    public String userlevel;
    public String username;
    public String sex;
    public String comment;
    public String sharebody;
    public String type;
    public String image;
    public String source;
    /**
     * The only int among the top-level scalars. It is written with writeInt and defaults to 0, and
     * it is separate from the string field comment.
     */
    public int commentNum;
    public List<Imageurls> imageurls;  //图片
    public List<VideosBean> videos;   //视频
    public List<CategoryBean> category;   //分类
    public List<RecomendBean> recomand;   //推荐数据
    /**
     * Has accessors, but like content it is not among the parcelled values.
     */
    public String isconcern;

    public String getIsconcern() {
        return isconcern;
    }

    public void setIsconcern(String isconcern) {
        this.isconcern = isconcern;
    }

    /**
     * Leaves every reference field null and commentNum at 0, for callers that fill the public
     * fields directly.
     */
    public ShareListItem() {
    }


    /**
     * A non-static inner class, so each instance is tied to an enclosing ShareListItem and must be
     * created through one, as outer.new ShareSubject(). It pairs a content string with a type
     * string.
     */
    public class ShareSubject {
        String content;
        String type;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.agree);
        dest.writeString(this.collect);
        dest.writeString(this.contenturl);
        dest.writeString(this.read);
        dest.writeString(this.recommend);
        dest.writeString(this.score);
        dest.writeString(this.shareid);
        dest.writeString(this.sharesubject);
        dest.writeString(this.sharetime);
        dest.writeString(this.sharetitle);
        dest.writeString(this.shareurl);
        dest.writeString(this.usericon);
        dest.writeString(this.userid);
        dest.writeString(this.userlevel);
        dest.writeString(this.username);
        dest.writeString(this.sex);
        dest.writeString(this.comment);
        dest.writeString(this.sharebody);
        dest.writeString(this.type);
        dest.writeString(this.image);
        dest.writeString(this.source);
        dest.writeInt(this.commentNum);
        // A null list is written as length -1 and comes back as null; an empty list comes back
        // empty.
        dest.writeTypedList(imageurls);
        dest.writeTypedList(videos);
        dest.writeTypedList(category);
        dest.writeTypedList(recomand);
    }

    /**
     * Mirrors writeToParcel slot by slot, so any field added to one must go in at the same
     * position in the other.
     */
    protected ShareListItem(Parcel in) {
        this.agree = in.readString();
        this.collect = in.readString();
        this.contenturl = in.readString();
        this.read = in.readString();
        this.recommend = in.readString();
        this.score = in.readString();
        this.shareid = in.readString();
        this.sharesubject = in.readString();
        this.sharetime = in.readString();
        this.sharetitle = in.readString();
        this.shareurl = in.readString();
        this.usericon = in.readString();
        this.userid = in.readString();
        this.userlevel = in.readString();
        this.username = in.readString();
        this.sex = in.readString();
        this.comment = in.readString();
        this.sharebody = in.readString();
        this.type = in.readString();
        this.image = in.readString();
        this.source = in.readString();
        this.commentNum = in.readInt();
        // Each creator here belongs to the nested class itself, so the element types match what
        // writeTypedList wrote.
        this.imageurls = in.createTypedArrayList(Imageurls.CREATOR);
        this.videos = in.createTypedArrayList(VideosBean.CREATOR);
        this.category = in.createTypedArrayList(CategoryBean.CREATOR);
        this.recomand = in.createTypedArrayList(RecomendBean.CREATOR);
    }

    /**
     * The platform finds this static field by name; without it, unparcelling a ShareListItem
     * fails.
     */
    public static final Parcelable.Creator<ShareListItem> CREATOR = new Parcelable.Creator<ShareListItem>() {
        @Override
        public ShareListItem createFromParcel(Parcel source) {
            return new ShareListItem(source);
        }

        @Override
        public ShareListItem[] newArray(int size) {
            // Returns an array of nulls of the given size for the platform to fill.
            return new ShareListItem[size];
        }
    };

    /**
     * An image record with height, url and width as strings. The sample shows 0 for both sizes, so
     * a zero size can reach callers.
     */
    public static class Imageurls implements Parcelable {
        /**
         * height : 0
         * url : /o/j/m-56873
         * width : 0
         */

        public String height;
        public String url;
        public String width;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as height, url, width and read back in that order by the constructor below.
            dest.writeString(this.height);
            dest.writeString(this.url);
            dest.writeString(this.width);
        }

        public Imageurls() {
        }

        protected Imageurls(Parcel in) {
            this.height = in.readString();
            this.url = in.readString();
            this.width = in.readString();
        }

        /**
         * The outer Parcel constructor passes this to createTypedArrayList to rebuild the
         * imageurls list.
         */
        public static final Creator<Imageurls> CREATOR = new Creator<Imageurls>() {
            @Override
            public Imageurls createFromParcel(Parcel source) {
                return new Imageurls(source);
            }

            @Override
            public Imageurls[] newArray(int size) {
                return new Imageurls[size];
            }
        };
    }

    /**
     * A video record with private fields and accessors. duration is an int, while the size fields
     * are strings named heihgt and weight.
     */
    public static class VideosBean implements Parcelable {

        /**
         * duration : 231
         * heihgt : 231
         * mime : vide2
         * playurl : /4/xcv/xcv/xcv-56872
         * thumb : /cv/sdf/dgd-56870
         * weight : 231
         */

        private int duration;
        private String heihgt;
        private String mime;
        private String playurl;
        private String thumb;
        private String weight;


        /**
         * @return The duration
         */
        public int getDuration() {
            return duration;
        }

        /**
         * @param duration The duration
         */
        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * @return The heihgt
         */
        public String getHeihgt() {
            return heihgt;
        }

        /**
         * @param heihgt The heihgt
         */
        public void setHeihgt(String heihgt) {
            this.heihgt = heihgt;
        }

        /**
         * @return The mime
         */
        public String getMime() {
            return mime;
        }

        /**
         * @param mime The mime
         */
        public void setMime(String mime) {
            this.mime = mime;
        }

        /**
         * @return The playurl
         */
        public String getPlayurl() {
            return playurl;
        }

        /**
         * @param playurl The playurl
         */
        public void setPlayurl(String playurl) {
            this.playurl = playurl;
        }

        /**
         * @return The thumb
         */
        public String getThumb() {
            return thumb;
        }

        /**
         * @param thumb The thumb
         */
        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        /**
         * @return The weight
         */
        public String getWeight() {
            return weight;
        }

        /**
         * @param weight The weight
         */
        public void setWeight(String weight) {
            this.weight = weight;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // duration goes first as an int; the rest follow as strings in field order, matching
            // the reads in the constructor below.
            dest.writeInt(this.duration);
            dest.writeString(this.heihgt);
            dest.writeString(this.mime);
            dest.writeString(this.playurl);
            dest.writeString(this.thumb);
            dest.writeString(this.weight);
        }

        public VideosBean() {
        }

        protected VideosBean(Parcel in) {
            this.duration = in.readInt();
            this.heihgt = in.readString();
            this.mime = in.readString();
            this.playurl = in.readString();
            this.thumb = in.readString();
            this.weight = in.readString();
        }

        /**
         * Used by the outer Parcel constructor to rebuild the videos list element by element.
         */
        public static final Creator<VideosBean> CREATOR = new Creator<VideosBean>() {
            @Override
            public VideosBean createFromParcel(Parcel source) {
                return new VideosBean(source);
            }

            @Override
            public VideosBean[] newArray(int size) {
                return new VideosBean[size];
            }
        };
    }

    /**
     * A category record of two strings, parcelled as categoryid, then categoryname. NewsInfo's
     * category list is also rebuilt with this class's creator.
     */
    public static class CategoryBean implements Parcelable {
        /**
         * categoryid : 7
         * categoryname : 养生
         */

        public String categoryid;
        public String categoryname;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.categoryid);
            dest.writeString(this.categoryname);
        }

        public CategoryBean() {
        }

        protected CategoryBean(Parcel in) {
            this.categoryid = in.readString();
            this.categoryname = in.readString();
        }

        /**
         * Shared by ShareListItem and NewsInfo for rebuilding category lists.
         */
        public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
            @Override
            public CategoryBean createFromParcel(Parcel source) {
                return new CategoryBean(source);
            }

            @Override
            public CategoryBean[] newArray(int size) {
                return new CategoryBean[size];
            }
        };
    }

    /**
     * A recommendation record whose five fields, duration included, are all strings, unlike the
     * int duration in VideosBean. They are parcelled as type, title, duration, thumb, shareid.
     */
    public static class RecomendBean implements Parcelable {
        /**
         * type : video2
         * title : hqsqlhgq
         * duration : 34
         * thumb : /ab/jhl/q/klm/-55
         * shareid : 4797
         */

        public String type;
        public String title;
        public String duration;
        public String thumb;
        public String shareid;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.title);
            dest.writeString(this.duration);
            dest.writeString(this.thumb);
            dest.writeString(this.shareid);
        }

        public RecomendBean() {
        }

        protected RecomendBean(Parcel in) {
            this.type = in.readString();
            this.title = in.readString();
            this.duration = in.readString();
            this.thumb = in.readString();
            this.shareid = in.readString();
        }

        /**
         * Also used by NewsInfo to rebuild its recomand list.
         */
        public static final Creator<RecomendBean> CREATOR = new Creator<RecomendBean>() {
            @Override
            public RecomendBean createFromParcel(Parcel source) {
                return new RecomendBean(source);
            }

            @Override
            public RecomendBean[] newArray(int size) {
                return new RecomendBean[size];
            }
        };
    }
}
