package com.rc.nutrition365.helper.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * Height of the display in pixels (pop-up windows slide in from it).
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
