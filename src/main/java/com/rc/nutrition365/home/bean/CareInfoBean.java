/*
 * Plain data holder for a user profile with care-related naming fields, gender, birth, height and
 * weight, all private Strings reached through getters and setters.
 */
package com.rc.nutrition365.home.bean;

public class CareInfoBean {

    /**
     * Every field is a String, including numeric-looking ones such as height and weight, and stays
     * null until its setter runs, so callers must parse and null-check before doing arithmetic.
     */
    private String userId;
    private String userico;
    private String username;
    private String careNick;
    private String careRelate;
    private String relateNick;
    private String gender;
    private String birth;
    private String height;
    private String weight;

    public String getRelateNick() {
        return relateNick;
    }

    public void setRelateNick(String relateNick) {
        this.relateNick = relateNick;
    }

    public String getCareRelate() {
        return careRelate;
    }

    public void setCareRelate(String careRelate) {
        this.careRelate = careRelate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserico() {
        return userico;
    }

    public void setUserico(String userico) {
        this.userico = userico;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCareNick() {
        return careNick;
    }

    public void setCareNick(String careNick) {
        this.careNick = careNick;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
