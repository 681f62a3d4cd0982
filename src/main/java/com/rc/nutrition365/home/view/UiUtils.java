/*
 * Static helper that passes the screen-width request on to ViewUtil.
 */
package com.rc.nutrition365.home.view;

import android.content.Context;

import com.rc.nutrition365.helper.utils.ViewUtil;

public class UiUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return ViewUtil.getScreenWidth(context);
    }
}
