/*
 * Video category with an id, a name and a cover image, all strings, readable through getters and
 * able to travel in a Parcel. The only constructor reads a Parcel, so CREATOR is the one way shown
 * here to build an instance.
 */
package com.rc.nutrition365.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频分类。Parcelable because it is handed to CategoryVideoInfoActivity.
 */
public class VideoCategory implements Parcelable {

    private String id;
    private String name;
    private String image;// 封面

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, name, image, which VideoCategory(Parcel) must read back in that
        // same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
    }

    protected VideoCategory(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
    }

    public static final Creator<VideoCategory> CREATOR = new Creator<VideoCategory>() {
        @Override
        public VideoCategory createFromParcel(Parcel source) {
            // Rebuilds the category from a Parcel through the protected constructor.
            return new VideoCategory(source);
        }

        @Override
        public VideoCategory[] newArray(int size) {
            return new VideoCategory[size];
        }
    };
}
