/*
 * Wraps a list of product categories, where each DataBean carries one category's id, texts, icon
 * and type and can be flattened into a Parcel and rebuilt from it. writeToParcel and the Parcel
 * constructor form a pair: each must read or write exactly what the other does. CREATOR is the
 * entry point Android uses to rebuild instances.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品分类列表。classifyId 为 0 的分类是 "更多" / "推荐" 入口。
 */
public class ClassifyBean {

    /**
     * Stays null when nothing sets it, so check it before looping over it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Parcelable because the category list is handed to AllCategoryActivity and CategoryFragment.
     */
    public static class DataBean implements Parcelable {
        private int classifyId;
        private String descMsg;// 分类描述
        private String imgUrl;// 分类图标
        private String name;
        private String type;

        /**
         * Builds a category in code without going through a Parcel, for example an entry with
         * classifyId 0.
         */
        public DataBean(int classifyId, String descMsg, String imgUrl, String name, String type) {
            this.classifyId = classifyId;
            this.descMsg = descMsg;
            this.imgUrl = imgUrl;
            this.name = name;
            this.type = type;
        }

        public int getClassifyId() {
            return classifyId;
        }

        public String getDescMsg() {
            return descMsg;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            // Returning 0 tells Android the parcel holds no file descriptors.
            return 0;
        }

        /**
         * The order must match DataBean(Parcel).
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes an int, then four strings. A Parcel keeps no field names, so swapping two
            // writes here without the same swap in DataBean(Parcel) would put values into the
            // wrong fields.
            dest.writeInt(this.classifyId);
            dest.writeString(this.descMsg);
            dest.writeString(this.imgUrl);
            dest.writeString(this.name);
            dest.writeString(this.type);
        }

        protected DataBean(Parcel in) {
            this.classifyId = in.readInt();
            this.descMsg = in.readString();
            this.imgUrl = in.readString();
            this.name = in.readString();
            this.type = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
