/*
 * Plain data holder for a banner: a public title plus a link URL and a page code, each reached
 * through getters and setters.
 */
package com.rc.nutrition365.home.bean;

public class BannerItem {

    public String title;
    private String linkUrl;// 跳转的页面
    private String codeName;// 跳转的页面编码

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
