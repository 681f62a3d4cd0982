/*
 * Holds one blood sugar entry, with the level, period, date, time and remark as Strings plus an
 * int health color. It implements Parcelable so it can travel between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR is the
 * factory Android uses to rebuild the object.
 */
package com.rc.nutrition365.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddBloodDataBean implements Parcelable{

    String sugarLevel;
    String measurePeriod;
    String measureDate;
    String measureTime;
    String remark;


    public int getHealthColor() {
        return healthColor;
    }

    public void setHealthColor(int healthColor) {
        this.healthColor = healthColor;
    }

    /**
     * Not set by the five-field constructor, so it stays 0 until setHealthColor is called.
     * toString leaves it out, but it is still parcelled.
     */
    int healthColor;

    /**
     * Leaves all Strings null and healthColor at 0.
     */
    public AddBloodDataBean(){
    }
    public AddBloodDataBean(String sugarLevel, String measurePeriod, String measureDate, String measureTime, String remark) {
        this.sugarLevel = sugarLevel;
        this.measurePeriod = measurePeriod;
        this.measureDate = measureDate;
        this.measureTime = measureTime;
        this.remark = remark;
    }

    public String getSugarLevel() {
        return sugarLevel;
    }

    public void setSugarLevel(String sugarLevel) {
        this.sugarLevel = sugarLevel;
    }

    public String getMeasurePeriod() {
        return measurePeriod;
    }

    public void setMeasurePeriod(String measurePeriod) {
        this.measurePeriod = measurePeriod;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class, and it delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<AddBloodDataBean> CREATOR = new Parcelable.Creator<AddBloodDataBean>(){

        @Override
        public AddBloodDataBean createFromParcel(Parcel source) {
            return new AddBloodDataBean(source);
        }

        @Override
        public AddBloodDataBean[] newArray(int size) {
            return new AddBloodDataBean[size];
        }
    };
    @Override
    public String toString() {
        return "AddBloodDataBean{" +
                "sugarLevel='" + sugarLevel + '\'' +
                ", measurePeriod='" + measurePeriod + '\'' +
                ", measureDate='" + measureDate + '\'' +
                ", measureTime='" + measureTime + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is five Strings, then the int, and the Parcel constructor reads in the same
        // order. Changing one side without the other shifts every value read after the change.
        dest.writeString(this.sugarLevel);
        dest.writeString(this.measurePeriod);
        dest.writeString(this.measureDate);
        dest.writeString(this.measureTime);
        dest.writeString(this.remark);
        dest.writeInt(this.healthColor);
    }
    public AddBloodDataBean(Parcel in){
        this.sugarLevel = in.readString();
        this.measurePeriod = in.readString();
        this.measureDate = in.readString();
        this.measureTime = in.readString();
        this.remark = in.readString();
        this.healthColor = in.readInt();
    }


}
