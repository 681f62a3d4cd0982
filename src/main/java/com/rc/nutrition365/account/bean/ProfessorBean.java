/*
 * Holds expert certification data in public fields. The ID and certificate photo lists use ImgUrl
 * objects that each hold one url, while labels is a plain list of strings.
 */
package com.rc.nutrition365.account.bean;

import java.util.List;

/**
 * 专家认证资料，字段直接读取。
 */
public class ProfessorBean {

    public String userName;
    public String userGender;// male / female
    public String idCardNum;
    public String userDesc;
    public List<ImgUrl> idImgUrls;// 身份证照片
    public List<ImgUrl> certImgUrls;// 资质证书照片
    public List<String> labels;// 擅长标签

    public static class ImgUrl {
        public String url;
    }
}
