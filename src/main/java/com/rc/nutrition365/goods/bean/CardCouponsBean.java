/*
 * Holds one coupon as received. Every field has only a getter, so this class never changes a
 * coupon once it is built; value and name stay as text exactly as received, and type tells the two
 * kinds apart.
 */
package com.rc.nutrition365.goods.bean;

/**
 * 卡券（优惠券 / 礼品券）。
 */
public class CardCouponsBean {

    private int id;
    private String name;// 满减条件，如 "满100可用"
    private String type;// reduce 优惠券 / gift 礼品券
    private String typeName;
    private String value;// 面值
    private String info;// 使用条件
    private String validityPeriod;// 有效期
    private boolean received;// 是否已领取

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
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

    public boolean isReceived() {
        return received;
    }
}
