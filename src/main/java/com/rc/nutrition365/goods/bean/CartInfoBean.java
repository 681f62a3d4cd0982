/*
 * Holds the checkout reply. data wraps the lists of single goods, combos and coupons, the amounts,
 * the cross-border flag with its ID number, and the default address. Amounts and most counts are
 * strings, so any sum needs parsing by the caller. The only setters are the quantities of goods
 * and combos, which lets a screen change a count in place; everything else is read-only. Only
 * Couponsbean is Parcelable, so coupon lists can be passed between screens and rebuilt field by
 * field.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 结算信息：商品、套餐、金额、可用卡券和默认收货地址。
 */
public class CartInfoBean {

    /**
     * Every checkout value sits under data; getData returns null when the object was built without
     * it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Nothing here fills in empty lists, so a missing list reads as null.
         */
        private List<GoodsBeanX> goods;
        private List<CombinsBean> combins;
        private List<Couponsbean> coupons;
        private String goodsAmount;// 商品金额
        private String postAmount;// 运费
        private String amount;// 应付金额
        private String discountAmount;// 使用卡券后的应付金额
        private String discountIntegralAmount;// 积分可抵扣的金额
        private String orderAvalableWallet;// 可用余额
        private String dstorderAvalableWallet;// 使用卡券后的可用余额
        private int icpunion;// 0 表示优惠券和礼品券不能同时使用
        /**
         * Read through isClearance(), which has the same name as the field.
         */
        private boolean isClearance;// 是否跨境商品（需要身份证号）
        private String idnum;// 已认证的身份证号
        private String addressid;// 默认收货地址
        private String customerName;
        private String phone;
        private String province;
        private String city;
        private String area;
        private String address;

        public List<GoodsBeanX> getGoods() {
            return goods;
        }

        public List<CombinsBean> getCombins() {
            return combins;
        }

        public List<Couponsbean> getCoupons() {
            return coupons;
        }

        public String getGoodsAmount() {
            return goodsAmount;
        }

        public String getPostAmount() {
            return postAmount;
        }

        public String getAmount() {
            return amount;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public String getDiscountIntegralAmount() {
            return discountIntegralAmount;
        }

        public String getOrderAvalableWallet() {
            return orderAvalableWallet;
        }

        public String getDstorderAvalableWallet() {
            return dstorderAvalableWallet;
        }

        public int getIcpunion() {
            return icpunion;
        }

        public boolean isClearance() {
            return isClearance;
        }

        public String getIdnum() {
            return idnum;
        }

        public String getAddressid() {
            return addressid;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        /**
         * 普通商品。
         */
        public static class GoodsBeanX {
            private String goodsId;
            private String cartId;
            private String name;
            /**
             * Kept as a string, unlike CombinsBean.num, which is an int; setNum takes the new
             * count as text.
             */
            private String num;
            private String sellPrice;
            private String smallImg;
            private String specifications;
            /**
             * isgift and present are separate values; nothing in this class ties one to the other,
             * so each is read on its own.
             */
            private boolean isgift;// 赠品
            private String present;// "1" 为赠品
            private int tagLength;// 名称前标签的长度

            public String getGoodsId() {
                return goodsId;
            }

            public String getCartId() {
                return cartId;
            }

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            public String getSmallImg() {
                return smallImg;
            }

            public String getSpecifications() {
                return specifications;
            }

            public boolean isgift() {
                return isgift;
            }

            public String getPresent() {
                return present;
            }

            public int getTagLength() {
                return tagLength;
            }
        }

        /**
         * 套餐。
         */
        public static class CombinsBean {
            private String combinId;
            private String cartId;
            private String name;
            /**
             * An int, so a combo count can be changed with plain arithmetic before calling setNum.
             */
            private int num;
            private String totalNum;// 套餐内商品总件数
            private String price;// 套餐价
            private List<GoodsBean> goods;

            public String getCombinId() {
                return combinId;
            }

            public String getCartId() {
                return cartId;
            }

            public String getName() {
                return name;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public String getPrice() {
                return price;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * A combo's item carries only its picture, which is enough to show the combo's
             * contents as images.
             */
            public static class GoodsBean {
                private String image;

                public String getImage() {
                    return image;
                }
            }
        }

        /**
         * 卡券。type: reduce 优惠券 / gift 礼品券。Parcelable because the coupon lists go to
         * SelectFavorableActivity and SelectGiftActivity and the chosen one comes back.
         */
        public static class Couponsbean implements Parcelable {
            /**
             * These fields, in this order, are also the parcel layout used by writeToParcel and
             * Couponsbean(Parcel).
             */
            private int id;
            private String type;
            private String typeName;
            private String title;
            private String name;
            private String value;
            private String info;
            private String validityPeriod;
            /**
             * Whether a coupon can be chosen, and whether it is chosen, travel with the parcel, so
             * a coupon keeps its state when passed back.
             */
            private boolean useable;
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public String getInfo() {
                return info;
            }

            public String getValidityPeriod() {
                return validityPeriod;
            }

            public boolean isUseable() {
                return useable;
            }

            public boolean isSelected() {
                return selected;
            }

            @Override
            public int describeContents() {
                // Returning 0 says the parcel holds no file descriptors.
                return 0;
            }

            /**
             * The order must match Couponsbean(Parcel).
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeString(this.type);
                dest.writeString(this.typeName);
                dest.writeString(this.title);
                dest.writeString(this.name);
                dest.writeString(this.value);
                dest.writeString(this.info);
                dest.writeString(this.validityPeriod);
                // Each boolean is written as one byte, 1 or 0, and the constructor turns any
                // non-zero byte back into true.
                dest.writeByte(this.useable ? (byte) 1 : (byte) 0);
                dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            }

            /**
             * Reads in exactly the order of writeToParcel. A field added to one method but not the
             * other shifts every later read and scrambles the coupon. The constructor is reached
             * through CREATOR.
             */
            protected Couponsbean(Parcel in) {
                this.id = in.readInt();
                this.type = in.readString();
                this.typeName = in.readString();
                this.title = in.readString();
                this.name = in.readString();
                this.value = in.readString();
                this.info = in.readString();
                this.validityPeriod = in.readString();
                this.useable = in.readByte() != 0;
                this.selected = in.readByte() != 0;
            }

            /**
             * Android finds this field by the name CREATOR to rebuild coupons from a parcel, so it
             * must stay public, static and named exactly this.
             */
            public static final Creator<Couponsbean> CREATOR = new Creator<Couponsbean>() {
                @Override
                public Couponsbean createFromParcel(Parcel source) {
                    return new Couponsbean(source);
                }

                @Override
                public Couponsbean[] newArray(int size) {
                    // Used when a parcel holds an array of coupons; it returns empty slots for the
                    // framework to fill.
                    return new Couponsbean[size];
                }
            };
        }
    }
}
