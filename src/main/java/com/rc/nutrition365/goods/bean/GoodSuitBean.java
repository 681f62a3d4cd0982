/*
 * Holds the packages offered on a product page, where each DataBean is one package with its
 * prices, its goods and a local fold flag. Each package can be parceled along with its goods. open
 * is the only field with a setter, and it is parceled too, so a copy built from a Parcel keeps its
 * folded or unfolded state.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品详情里的相关套餐。
 */
public class GoodSuitBean {

    /**
     * Stays null when nothing sets it, so check it before walking the packages.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One suit. Parcelable because the list is handed to GoodsSuitDetailsActivity.
     */
    public static class DataBean implements Parcelable {
        private String combinId;
        private String title;
        private String price;// 原价合计
        private String combiPrice;// 套餐价
        private String offerPrice;// 节省金额
        private List<GoodsBean> goods;
        /**
         * Whether the suit's goods list is unfolded in the list; not part of the server reply.
         */
        private boolean open;

        public String getCombinId() {
            return combinId;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getCombiPrice() {
            return combiPrice;
        }

        public String getOfferPrice() {
            return offerPrice;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public boolean isOpen() {
            return open;
        }

        /**
         * The only setter in this bean; flipping it touches no other field.
         */
        public void setOpen(boolean open) {
            this.open = open;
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
            dest.writeString(this.combinId);
            dest.writeString(this.title);
            dest.writeString(this.price);
            dest.writeString(this.combiPrice);
            dest.writeString(this.offerPrice);
            // Writes the goods list before the flag. A null list is written as size -1 and read
            // back as null by createTypedArrayList.
            dest.writeTypedList(this.goods);
            // The Parcel stores the flag as one byte, 1 for true and 0 for false.
            dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        }

        protected DataBean(Parcel in) {
            this.combinId = in.readString();
            this.title = in.readString();
            this.price = in.readString();
            this.combiPrice = in.readString();
            this.offerPrice = in.readString();
            this.goods = in.createTypedArrayList(GoodsBean.CREATOR);
            // Any nonzero byte reads back as true, so 1 gives true and 0 gives false.
            this.open = in.readByte() != 0;
        }

        /**
         * Android looks up this public static field by name whenever it rebuilds a DataBean from a
         * Parcel.
         */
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

        /**
         * One product of a package, with name, image and price parceled as three strings;
         * DataBean's Parcel constructor rebuilds the list through this CREATOR.
         */
        public static class GoodsBean implements Parcelable {
            private String goodName;
            private String image;
            private String price;

            public String getGoodName() {
                return goodName;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.goodName);
                dest.writeString(this.image);
                dest.writeString(this.price);
            }

            protected GoodsBean(Parcel in) {
                this.goodName = in.readString();
                this.image = in.readString();
                this.price = in.readString();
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
