/*
 * Holds a group of hot sections as a type string and its list of sections; the nested SectionsBean
 * carries each section's id and name and can travel in a Parcel. The outer class has getters only,
 * so type and sections stay null unless set by field access.
 */
package com.rc.nutrition365.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 热门栏目。type 为 "article" 的是文章栏目，其余为视频栏目。
 */
public class HotSection {

    private String type;
    private List<SectionsBean> sections;

    public String getType() {
        return type;
    }

    public List<SectionsBean> getSections() {
        return sections;
    }

    /**
     * Parcelable because the chosen section is handed to the section screens.
     */
    public static class SectionsBean implements Parcelable {
        private String secId;
        private String secName;

        /**
         * Public no-argument constructor so a bean can be built without a Parcel.
         */
        public SectionsBean() {
        }

        public String getSecId() {
            return secId;
        }

        public String getSecName() {
            return secName;
        }

        public void setSecName(String secName) {
            this.secName = secName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written as secId then secName, and SectionsBean(Parcel) must read them
            // back in that same order.
            dest.writeString(this.secId);
            dest.writeString(this.secName);
        }

        protected SectionsBean(Parcel in) {
            this.secId = in.readString();
            this.secName = in.readString();
        }

        public static final Creator<SectionsBean> CREATOR = new Creator<SectionsBean>() {
            @Override
            public SectionsBean createFromParcel(Parcel source) {
                // Rebuilds the bean from a Parcel through the protected constructor.
                return new SectionsBean(source);
            }

            @Override
            public SectionsBean[] newArray(int size) {
                return new SectionsBean[size];
            }
        };
    }
}
