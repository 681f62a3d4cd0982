/*
 * Shipping address held as plain fields, each with a getter and a setter except idnum, which has
 * only a getter here.
 */
package com.rc.nutrition365.account.bean;

import java.io.Serializable;

/**
 * 收货地址。Serializable because screens hand it over in Intents.
 */
public class AddressBean implements Serializable {

    /**
     * This is an int, so an address that was never given an id reads as 0.
     */
    private int addressid;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * This is a String flag, not a boolean, so test it with "1".equals(getIsDefault()), which also
     * handles null.
     */
    private String isDefault;// "1" 为默认地址
    private String idnum;// 已认证的身份证号，"" 为未认证

    public int getAddressid() {
        return addressid;
    }

    public void setAddressid(int addressid) {
        this.addressid = addressid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the raw text, so any value other than "1", including null, means the address is not
     * the default.
     */
    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIdnum() {
        return idnum;
    }
}
