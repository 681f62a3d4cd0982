/*
 * Bundles four strings named foodOrder, physicalData, physicalTime and physicalUnit, with a getter
 * and setter for each. The only constructor takes all four values, so no empty instance can be
 * created and filled later.
 */
package com.rc.nutrition365.home.bean;

public class PhysicalDataBean {
    private String foodOrder;
    private String physicalData;
    private String physicalTime;
    private String physicalUnit;

    public String getFoodOrder() {
        return foodOrder;
    }

    public void setFoodOrder(String foodOrder) {
        this.foodOrder = foodOrder;
    }

    public String getPhysicalData() {
        return physicalData;
    }

    public void setPhysicalData(String physicalData) {
        this.physicalData = physicalData;
    }

    public String getPhysicalTime() {
        return physicalTime;
    }

    public void setPhysicalTime(String physicalTime) {
        this.physicalTime = physicalTime;
    }

    public String getPhysicalUnit() {
        return physicalUnit;
    }

    public void setPhysicalUnit(String physicalUnit) {
        this.physicalUnit = physicalUnit;
    }

    /**
     * Stores the arguments as given, including null; nothing is parsed or checked.
     */
    public PhysicalDataBean(String foodOrder, String physicalData, String physicalTime, String physicalUnit) {
        this.foodOrder = foodOrder;
        this.physicalData = physicalData;
        this.physicalTime = physicalTime;
        this.physicalUnit = physicalUnit;
    }

    @Override
    public String toString() {
        return "PhysicalDataBean{" +
                "foodOrder='" + foodOrder + '\'' +
                ", physicalData='" + physicalData + '\'' +
                ", physicalTime='" + physicalTime + '\'' +
                ", physicalUnit='" + physicalUnit + '\'' +
                '}';
    }
}
