/*
 * Serializable holder for the jscallback string, a list of image source strings and an index, so
 * it can be passed in Intent extras. Serializing succeeds only if the List implementation stored
 * is itself serializable.
 */
package com.rc.nutrition365.home.bean;

import java.io.Serializable;
import java.util.List;

public class ImageInfo implements Serializable {

    private String jscallback;

    private List<String> imgScrs;

    private int thisIndex;

    public int getThisIndex() {
        return thisIndex;
    }

    public void setThisIndex(int thisIndex) {
        this.thisIndex = thisIndex;
    }

    public String getJscallback() {
        return jscallback;
    }

    public void setJscallback(String jscallback) {
        this.jscallback = jscallback;
    }

    public List<String> getImgScrs() {
        return imgScrs;
    }

    public void setImgScrs(List<String> imgScrs) {
        this.imgScrs = imgScrs;
    }
}
