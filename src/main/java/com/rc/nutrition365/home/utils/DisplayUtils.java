package com.rc.nutrition365.home.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The on-screen navigation bar (virtual keys) at the bottom of the display.
 */
public class DisplayUtils {

    /**
     * True when the device draws navigation keys on screen.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    /**
     * Height in pixels of the navigation bar, 0 when the system does not give one.
     */
    public static int getBottomStatusHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
