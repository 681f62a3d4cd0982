/*
 * Keeps a process-wide static list of registered activities, so that finishAll can close each
 * listed activity not already finishing and then empty the list; removeActivity drops a single
 * entry.
 */
package com.rc.nutrition365.lib.utils;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityUtils {
    private static ArrayList<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (null != activity && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
