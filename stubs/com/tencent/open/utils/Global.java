/* Stand-in for the QQ Open SDK (not served by any registry): the running app's package name. */
package com.tencent.open.utils;

import android.content.Context;

public final class Global {

    private Global() {
    }

    /** The package of the application in this process, or "" when no application is running. */
    public static String getPackageName() {
        Context app = currentApplication();
        return app == null ? "" : app.getPackageName();
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
