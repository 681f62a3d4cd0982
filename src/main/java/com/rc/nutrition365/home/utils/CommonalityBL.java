/*
 * Picks a user's badge image from role and gender: the role chooses the expert, lover or default
 * level set, and the gender chooses that set's male, female or neutral image.
 */
package com.rc.nutrition365.home.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class CommonalityBL {
    /**
     * Only the expert and lover roles set the view visible; a null, empty or other role keeps its
     * current visibility and still gets a level image.
     */
    public static void setUserBadge(String uRole, String gender, ImageView badgeView){

        if ( !TextUtils.isEmpty(uRole) ) {
            if (uRole.equals("expert")) { //专家用户
                badgeView.setVisibility(View.VISIBLE);
                CommonalityBL.setGenderImage(badgeView, gender, R.mipmap.img_zhuanjia_male, R.mipmap.img_zhuanjia_female, R.mipmap.img_zhuanjia);
            } else if (uRole.equals("lover")) { //达人

                badgeView.setVisibility(View.VISIBLE);
                CommonalityBL.setGenderImage(badgeView, gender, R.mipmap.img_daren_male, R.mipmap.img_daren_female, R.mipmap.img_daren);
            } else {
                CommonalityBL.setGenderImage(badgeView, gender,R.mipmap.img_level_male, R.mipmap.img_level_female,R.mipmap.img_level);
            }
        }else {
            CommonalityBL.setGenderImage(badgeView, gender, R.mipmap.img_level_male, R.mipmap.img_level_female, R.mipmap.img_level);
        }
    }

    /**
     * Null, empty or any gender other than exact "male" or "female" falls back to others.
     */
    public static void setGenderImage(ImageView imageView, String gender, int nan, int nv, int others){
        if ( !TextUtils.isEmpty(gender)) {
            if (gender.equals("male")) {//男
                imageView.setImageDrawable(ViewUtil.getDrawable(nan));
            } else if (gender.equals("female")) {
                imageView.setImageDrawable(ViewUtil.getDrawable(nv));
            } else {
                imageView.setImageDrawable(ViewUtil.getDrawable(others));
            }
        }else{
            imageView.setImageDrawable(ViewUtil.getDrawable(others));
        }
    }
}
