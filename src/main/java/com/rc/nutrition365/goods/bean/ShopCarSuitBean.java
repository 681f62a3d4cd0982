/*
 * Describes the goods of a package in the shopping cart. They are read from JSON with Gson key
 * mappings and carried through a Parcel as three strings. The outer classes hold no data; only the
 * nested GoodsBean does.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 购物车里套餐的商品。GoodsBean is the element type of ShopCarBean.DataBean.goods and is
 * parceled with it.
 */
public class ShopCarSuitBean {

    public static class DataBean {

        /**
         * One goods of a suit in the cart. The cart list names these keys name and smallimg.
         */
        public static class GoodsBean implements Parcelable {
            /**
             * Gson fills goodName from the JSON key name. Renaming the Java field is harmless, but
             * changing this key would leave the field null.
             */
            @SerializedName("name")
            private String goodName;
            /**
             * Likewise, image is read from smallimg, while the getters keep the names getGoodName
             * and getImage used by the other goods types.
             */
            @SerializedName("smallimg")
            private String image;
            private String sellPrice;

            public String getGoodName() {
                return goodName;
            }

            public String getImage() {
                return image;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order must match GoodsBean(Parcel).
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The annotations play no part here; the Parcel gets the three values by position:
                // goodName, image, then sellPrice.
                dest.writeString(this.goodName);
                dest.writeString(this.image);
                dest.writeString(this.sellPrice);
            }

            protected GoodsBean(Parcel in) {
                this.goodName = in.readString();
                this.image = in.readString();
                this.sellPrice = in.readString();
            }

            public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
                @Override
                public GoodsBean createFromParcel(Parcel source) {
                    return new GoodsBean(source);
                }

                @Override
                public GoodsBean[] newArray(int size) {
                    return new GoodsBean[size];
                }
            };
        }
    }
}
