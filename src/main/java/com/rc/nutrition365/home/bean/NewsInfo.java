/*
 * Holds the body of a news detail as public fields and lets it move between Android components
 * through a Parcel. writeToParcel and the Parcel constructor handle the thirteen string fields
 * first and then the two lists, always in the same order. CREATOR is the static entry point the
 * platform calls to rebuild an instance. The recommendation and category lists are typed with
 * ShareListItem's nested classes and are unparcelled with those classes' creators. The two nested
 * classes declared here mirror the same shapes, each with its own Parcel code.
 */
package com.rc.nutrition365.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 新闻详情正文对象
 */
public class NewsInfo implements Parcelable {

    /**
     * Counts such as collectNum, readNum, shareNum and commentNum are strings, so callers must
     * parse them before any arithmetic.
     */
    public String collectNum;
    public String content;
    public String image;
    public String readNum;
    public String resourceurl;
    public String shareNum;
    public String shareid;
    public String sharesubject;
    public String sharetime;
    public String sharetitle;
    public String shareurl;
    public String source;
    public String commentNum;
    /**
     * Either list may be null. writeTypedList then writes a length of -1, and createTypedArrayList
     * gives null back, so a null list stays null across the parcel instead of becoming empty.
     */
    public List<ShareListItem.RecomendBean> recomand;
    public List<ShareListItem.CategoryBean> category;



    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.collectNum);
        dest.writeString(this.content);
        dest.writeString(this.image);
        dest.writeString(this.readNum);
        dest.writeString(this.resourceurl);
        dest.writeString(this.shareNum);
        dest.writeString(this.shareid);
        dest.writeString(this.sharesubject);
        dest.writeString(this.sharetime);
        dest.writeString(this.sharetitle);
        dest.writeString(this.shareurl);
        dest.writeString(this.source);
        dest.writeString(this.commentNum);
        dest.writeTypedList(recomand);
        dest.writeTypedList(category);
    }

    /**
     * Leaves every field null so callers can fill the public fields directly.
     */
    public NewsInfo() {
    }

    /**
     * Reads each value back in exactly the order writeToParcel wrote it; strings that were written
     * as null come back as null.
     */
    protected NewsInfo(Parcel in) {
        this.collectNum = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.readNum = in.readString();
        this.resourceurl = in.readString();
        this.shareNum = in.readString();
        this.shareid = in.readString();
        this.sharesubject = in.readString();
        this.sharetime = in.readString();
        this.sharetitle = in.readString();
        this.shareurl = in.readString();
        this.source = in.readString();
        this.commentNum = in.readString();
        // Uses ShareListItem's creators because the element types of these lists belong to
        // ShareListItem, not to the nested classes declared below.
        this.recomand = in.createTypedArrayList(ShareListItem.RecomendBean.CREATOR);
        this.category = in.createTypedArrayList(ShareListItem.CategoryBean.CREATOR);
    }

    /**
     * Required by the Parcelable contract: the platform looks up this static field by name to
     * rebuild NewsInfo objects and arrays.
     */
    public static final Parcelable.Creator<NewsInfo> CREATOR = new Parcelable.Creator<NewsInfo>() {
        @Override
        public NewsInfo createFromParcel(Parcel source) {
            return new NewsInfo(source);
        }

        @Override
        public NewsInfo[] newArray(int size) {
            // Returns an array of nulls of the given size for the platform to fill.
            return new NewsInfo[size];
        }
    };

    /**
     * Two strings, parcelled in the order categoryid, then categoryname.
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
         * This creator builds ShareListItem.CategoryBean objects, which read the same two strings
         * in the same order, so it yields that class rather than this one.
         */
        public static final Creator<ShareListItem.CategoryBean> CREATOR = new Creator<ShareListItem.CategoryBean>() {
            @Override
            public ShareListItem.CategoryBean createFromParcel(Parcel source) {
                return new ShareListItem.CategoryBean(source);
            }

            @Override
            public ShareListItem.CategoryBean[] newArray(int size) {
                return new ShareListItem.CategoryBean[size];
            }
        };
    }

    /**
     * Five strings, parcelled in the order type, title, duration, thumb, shareid. Here duration is
     * a string, as in the sample value 34.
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
         * Like the category creator above, this one returns ShareListItem.RecomendBean instances.
         */
        public static final Creator<ShareListItem.RecomendBean> CREATOR = new Creator<ShareListItem.RecomendBean>() {
            @Override
            public ShareListItem.RecomendBean createFromParcel(Parcel source) {
                return new ShareListItem.RecomendBean(source);
            }

            @Override
            public ShareListItem.RecomendBean[] newArray(int size) {
                return new ShareListItem.RecomendBean[size];
            }
        };
    }
}
