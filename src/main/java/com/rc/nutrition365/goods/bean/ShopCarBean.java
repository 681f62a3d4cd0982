/*
 * Models the shopping cart reply: BaseBeanList carries a list of DataBean rows, one per cart
 * entry. Each row may hold a goods list of ShopCarSuitBean's GoodsBean. Each row also keeps two UI
 * selection flags, selector and selectorDel, that live on the client. DataBean and the nested
 * GoodsBean implement Parcelable, so they can cross Android component boundaries in a Bundle or
 * Intent. For each class, writeToParcel and the Parcel constructor together define a positional
 * format, and the two must stay in step.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.rc.nutrition365.account.bean.BaseBeanList;

import java.util.List;

/**
 * Unlike the single-payload beans, the type argument here is the element type of a list payload.
 */
public class ShopCarBean extends BaseBeanList<ShopCarBean.DataBean> {

    /**
     * A cart row. Its Parcel format is whatever order writeToParcel writes and DataBean(Parcel)
     * reads, with no field names or version marker stored.
     */
    public static class DataBean implements Parcelable{
        private boolean isgift;
        private String present;
        /**
         * Field initializers run in every constructor, so a row built with new DataBean() starts
         * selected and not marked for deletion. The Parcel constructor then overwrites both flags
         * with the values that were written.
         */
        private boolean selector=true;
        private boolean selectorDel=false;
        private int cartId;
        private int count;
        private int goodsId;
        private int maxIntegral;
        private String name;
        private int sellIntegral;
        /**
         * sellPrice is a double here, while price is a String, so totals mixing the two need a
         * parse.
         */
        private double sellPrice;
        private String smallimg;
        private String specifications;
        private String status;
        private String type;
        private String combinId;
        private String price;
        private int tagLength;
        private int stockNum;

        public int getStockNum() {
            return stockNum;
        }

        public void setStockNum(int stockNum) {
            this.stockNum = stockNum;
        }

        public int getTagLength() {
            return tagLength;
        }

        public void setTagLength(int tagLength) {
            this.tagLength = tagLength;
        }

        public boolean isgift() {
            return isgift;
        }

        public void setIsgift(boolean isgift) {
            this.isgift = isgift;
        }

        public String getPresent() {
            return present;
        }

        public void setPresent(String present) {
            this.present = present;
        }

        /**
         * The elements are ShopCarSuitBean.DataBean.GoodsBean, not the GoodsBean nested below, and
         * parcelling goes through that class's CREATOR.
         */
        private List<ShopCarSuitBean.DataBean.GoodsBean> goods;

        /**
         * Declaring the Parcel constructor removes the implicit no-arg one, so this explicit
         * constructor is what keeps new DataBean() compiling.
         */
        public DataBean() {
        }

        public boolean isSelectorDel() {
            return selectorDel;
        }

        public void setSelectorDel(boolean selectorDel) {
            this.selectorDel = selectorDel;
        }

        public boolean isSelector() {
            return selector;
        }

        public void setSelector(boolean selector) {
            this.selector = selector;
        }

        public int getCartId() {
            return cartId;
        }

        public void setCartId(int cartId) {
            this.cartId = cartId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getMaxIntegral() {
            return maxIntegral;
        }

        public void setMaxIntegral(int maxIntegral) {
            this.maxIntegral = maxIntegral;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSellIntegral() {
            return sellIntegral;
        }

        public void setSellIntegral(int sellIntegral) {
            this.sellIntegral = sellIntegral;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(double sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getSpecifications() {
            return specifications;
        }

        public void setSpecifications(String specifications) {
            this.specifications = specifications;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCombinId() {
            return combinId;
        }

        public void setCombinId(String combinId) {
            this.combinId = combinId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public List<ShopCarSuitBean.DataBean.GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<ShopCarSuitBean.DataBean.GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * Zero tells Android the parcelled contents hold no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.cartId);
            dest.writeInt(this.count);
            dest.writeInt(this.goodsId);
            dest.writeInt(this.maxIntegral);
            dest.writeString(this.name);
            dest.writeInt(this.sellIntegral);
            dest.writeDouble(this.sellPrice);
            dest.writeString(this.smallimg);
            dest.writeString(this.specifications);
            dest.writeString(this.status);
            dest.writeString(this.type);
            dest.writeString(this.combinId);
            dest.writeString(this.price);
            // writeTypedList stores a length before the elements, so a null goods list comes back
            // as null from createTypedArrayList rather than as an empty list.
            dest.writeTypedList(this.goods);
            // Booleans travel as one byte, 1 or 0, which the reader turns back with != 0. For
            // example, isgift true writes 1 and reads back true.
            dest.writeByte(this.isgift ? (byte) 1 : (byte) 0);
            dest.writeInt(this.tagLength);
            dest.writeInt(this.stockNum);
            dest.writeString(this.present);
            // The selection flags are written too, so a row the user deselected stays deselected
            // after the round trip instead of falling back to the field defaults.
            dest.writeByte(this.selector ? (byte) 1 : (byte) 0);
            dest.writeByte(this.selectorDel ? (byte) 1 : (byte) 0);
        }

        /**
         * Only CREATOR calls this constructor. It reads the fields back in exactly the order
         * writeToParcel wrote them.
         */
        protected DataBean(Parcel in) {
            this.cartId = in.readInt();
            this.count = in.readInt();
            this.goodsId = in.readInt();
            this.maxIntegral = in.readInt();
            this.name = in.readString();
            this.sellIntegral = in.readInt();
            this.sellPrice = in.readDouble();
            this.smallimg = in.readString();
            this.specifications = in.readString();
            this.status = in.readString();
            this.type = in.readString();
            this.combinId = in.readString();
            this.price = in.readString();
            // These elements must have been written by ShopCarSuitBean's GoodsBean.writeToParcel,
            // because its CREATOR reads them back.
            this.goods = in.createTypedArrayList(ShopCarSuitBean.DataBean.GoodsBean.CREATOR);
            this.isgift = in.readByte() != 0;
            this.tagLength=in.readInt();
            this.stockNum=in.readInt();
            this.present = in.readString();
            this.selector = in.readByte() != 0;
            this.selectorDel = in.readByte() != 0;
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild rows, so renaming it
         * or making it non-static breaks unparcelling.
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
         * A flat Parcelable with nine fields. Its writes and reads follow the field declaration
         * order, from goodsId to status.
         */
        public static class GoodsBean implements Parcelable{
            private int goodsId;
            private int maxIntegral;
            private String name;
            private int count;
            private int sellIntegral;
            private double sellPrice;
            private String smallimg;
            private String specifications;
            private String status;
            /**
             * Kept because the Parcel constructor below would otherwise remove the implicit no-arg
             * constructor.
             */
            public GoodsBean() {
            }

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public int getMaxIntegral() {
                return maxIntegral;
            }

            public void setMaxIntegral(int maxIntegral) {
                this.maxIntegral = maxIntegral;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getSellIntegral() {
                return sellIntegral;
            }

            public void setSellIntegral(int sellIntegral) {
                this.sellIntegral = sellIntegral;
            }

            public double getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(double sellPrice) {
                this.sellPrice = sellPrice;
            }

            public String getSmallimg() {
                return smallimg;
            }

            public void setSmallimg(String smallimg) {
                this.smallimg = smallimg;
            }

            public String getSpecifications() {
                return specifications;
            }

            public void setSpecifications(String specifications) {
                this.specifications = specifications;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.goodsId);
                dest.writeInt(this.maxIntegral);
                dest.writeString(this.name);
                dest.writeInt(this.count);
                dest.writeInt(this.sellIntegral);
                dest.writeDouble(this.sellPrice);
                dest.writeString(this.smallimg);
                dest.writeString(this.specifications);
                dest.writeString(this.status);
            }

            /**
             * Mirrors writeToParcel field for field. Adding a field means appending it at the same
             * position on both sides.
             */
            protected GoodsBean(Parcel in) {
                this.goodsId = in.readInt();
                this.maxIntegral = in.readInt();
                this.name = in.readString();
                this.count = in.readInt();
                this.sellIntegral = in.readInt();
                this.sellPrice = in.readDouble();
                this.smallimg = in.readString();
                this.specifications = in.readString();
                this.status = in.readString();
            }

            /**
             * The static field Android uses to rebuild GoodsBean instances and arrays of them from
             * a Parcel.
             */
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
