/*
 * Groups BloodDetection entries under a String type. Each entry carries tips, an id, an int type,
 * bottom and top levels as Strings, an expiry and a list of judge Strings. The model's toString
 * prints the list, which calls each entry's own toString.
 */
package com.rc.nutrition365.home.bean;

import java.util.List;

public class BloodDetectionModel {
    String type;
    /**
     * Public and also exposed through a getter and setter, and null after the no-arg constructor.
     */
    public List<BloodDetection> typeData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<BloodDetection> getTypeData() {
        return typeData;
    }

    public void setTypeData(List<BloodDetection> typeData) {
        this.typeData = typeData;
    }

    public BloodDetectionModel(){}
    public BloodDetectionModel(String type, List<BloodDetection> typeData) {
        this.type = type;
        this.typeData = typeData;
    }

    @Override
    public String toString() {
        return "BloodDetectionModel{" +
                "type='" + type + '\'' +
                ", typeData=" + typeData +
                '}';
    }

    /**
     * Declared as a non-static inner class, so creating one needs an enclosing model, as in
     * model.new BloodDetection(...), and each instance holds a reference to that model.
     */
    public class BloodDetection{
        String tips;
        int id;
        int type;
        /**
         * The level bounds are Strings, so any numeric comparison needs parsing by the caller.
         */
        String levelBottom;
        String levelTop;
        String expiry;

        public List<String> judge;

        /**
         * judge is not among the arguments and stays null until setJudge is called.
         */
        public BloodDetection(String tips, int id, int type, String levelBottom, String levelTop, String expiry) {
            this.tips = tips;
            this.id = id;
            this.type = type;
            this.levelBottom = levelBottom;
            this.levelTop = levelTop;
            this.expiry = expiry;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLevelBottom() {
            return levelBottom;
        }

        public void setLevelBottom(String levelBottom) {
            this.levelBottom = levelBottom;
        }

        public String getLevelTop() {
            return levelTop;
        }

        public void setLevelTop(String levelTop) {
            this.levelTop = levelTop;
        }

        public String getExpiry() {
            return expiry;
        }

        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }

        public List<String> getJudge() {
            return judge;
        }

        public void setJudge(List<String> judge) {
            this.judge = judge;
        }

        @Override
        public String toString() {
            return "BloodDetection{" +
                    "tips='" + tips + '\'' +
                    ", id=" + id +
                    ", type=" + type +
                    ", levelBottom='" + levelBottom + '\'' +
                    ", levelTop='" + levelTop + '\'' +
                    ", expiry='" + expiry + '\'' +
                    ", judge=" + judge +
                    '}';
        }
    }
}
