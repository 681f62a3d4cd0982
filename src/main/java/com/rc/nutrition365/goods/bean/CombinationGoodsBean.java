/*
 * Holds one combination package from a list and can be sent through a Parcel together with its
 * goods. writeToParcel writes six strings and then the goods list, and the Parcel constructor
 * reads them back in the same order. The list part is handed to the nested GoodsBean, whose
 * CREATOR rebuilds each element, so a round trip yields a new object with the same values.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 组合套餐列表的一项。Parcelable because it is handed to CombinationGoodsDetailsActivity.
 */
public class CombinationGoodsBean implements Parcelable {

    private String combinId;
    private String title;
    private String subTitle;
    private String price;// 原价合计
    private String combiPrice;// 套餐价
    private String maxIntegral;
    private List<GoodsBean> goods;

    public String getCombinId() {
        return combinId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }

    public String getCombiPrice() {
        return combiPrice;
    }

    public String getMaxIntegral() {
        return maxIntegral;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match CombinationGoodsBean(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.combinId);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.price);
        dest.writeString(this.combiPrice);
        dest.writeString(this.maxIntegral);
        // writeTypedList writes the size and then calls each element's writeToParcel; a null list
        // is written as size -1.
        dest.writeTypedList(this.goods);
    }

    protected CombinationGoodsBean(Parcel in) {
        this.combinId = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.price = in.readString();
        this.combiPrice = in.readString();
        this.maxIntegral = in.readString();
        // Reads the size written above and rebuilds each element with GoodsBean.CREATOR. A size of
        // -1 gives back null, so goods can still be null after the round trip.
        this.goods = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    /**
     * Android finds this field by name when rebuilding the object, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<CombinationGoodsBean> CREATOR = new Creator<CombinationGoodsBean>() {
        @Override
        public CombinationGoodsBean createFromParcel(Parcel source) {
            return new CombinationGoodsBean(source);
        }

        @Override
        public CombinationGoodsBean[] newArray(int size) {
            return new CombinationGoodsBean[size];
        }
    };

    /**
     * One product of the package, reduced to name and image and parceled as two strings in the
     * same order on both sides.
     */
    public static class GoodsBean implements Parcelable {
        private String goodName;
        private String image;

        public String getGoodName() {
            return goodName;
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
            dest.writeString(this.goodName);
            dest.writeString(this.image);
        }

        protected GoodsBean(Parcel in) {
            this.goodName = in.readString();
            this.image = in.readString();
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
