/*
 * Holds one withdrawal request (method, amount and SMS code) and carries it between screens as a
 * Parcelable. writeToParcel writes type, amount and code, and the Parcel constructor reads them
 * back in that same order. Android uses CREATOR to rebuild the object on the receiving side.
 */
package com.rc.nutrition365.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提现申请：提现方式、金额和短信验证码。Parcelable because it is handed to
 * InputPasswordActivity, which sends it once the password is typed.
 */
public class WithdrawBean implements Parcelable {

    private int type;
    /**
     * The amount is a String, so it is parceled as written with no rounding; it and code may be
     * null, which writeString and readString carry through.
     */
    private String amount;
    private String code;

    public WithdrawBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * The order must match WithdrawBean(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.amount);
        dest.writeString(this.code);
    }

    /**
     * The reads must run int, string, string; swapping the two string reads would put the SMS code
     * into amount with no error.
     */
    protected WithdrawBean(Parcel in) {
        this.type = in.readInt();
        this.amount = in.readString();
        this.code = in.readString();
    }

    public static final Creator<WithdrawBean> CREATOR = new Creator<WithdrawBean>() {
        @Override
        public WithdrawBean createFromParcel(Parcel source) {
            return new WithdrawBean(source);
        }

        @Override
        public WithdrawBean[] newArray(int size) {
            return new WithdrawBean[size];
        }
    };
}
