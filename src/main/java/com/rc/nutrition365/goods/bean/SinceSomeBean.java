/*
 * Lists shops for pickup or shipping. Each DataBean is one shop that can be created empty or
 * rebuilt from a Parcel, and it writes an int id followed by five strings. writeToParcel and
 * DataBean(Parcel) must stay in step, and CREATOR is the field Android uses to rebuild the shop on
 * the receiving side.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自提点 / 发货门店列表。
 */
public class SinceSomeBean {

    /**
     * One shop. Parcelable because the chosen shop is handed back between screens.
     */
    public static class DataBean implements Parcelable {
        /**
         * An int, so it is 0 when nothing sets it.
         */
        private int shopId;
        private String shopName;
        private String address;
        private String area;
        private String fixedPhone;
        /**
         * A string, so nothing here compares or sorts it as a number.
         */
        private String distance;

        /**
         * Leaves every field at its default: shopId is 0 and all strings are null.
         */
        public DataBean() {
        }

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getFixedPhone() {
            return fixedPhone;
        }

        public String getDistance() {
            return distance;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match DataBean(Parcel).
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The id goes first as an int, so DataBean(Parcel) must read it with readInt before
            // any string.
            dest.writeInt(this.shopId);
            dest.writeString(this.shopName);
            dest.writeString(this.address);
            dest.writeString(this.area);
            dest.writeString(this.fixedPhone);
            dest.writeString(this.distance);
        }

        protected DataBean(Parcel in) {
            this.shopId = in.readInt();
            this.shopName = in.readString();
            this.address = in.readString();
            this.area = in.readString();
            this.fixedPhone = in.readString();
            this.distance = in.readString();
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
