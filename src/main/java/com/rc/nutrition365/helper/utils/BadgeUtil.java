package com.rc.nutrition365.helper.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, for launchers that take the BADGE_COUNT_UPDATE broadcast
 * (Samsung, LG, HTC and others). Launchers without badges ignore it.
 */
public class BadgeUtil {

    /**
     * count 0 clears the badge. The broadcast names the launcher activity, so iconRes is not
     * needed by it.
     */
    public static void setBadgeCount(Context context, int count, int iconRes) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName component = launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
