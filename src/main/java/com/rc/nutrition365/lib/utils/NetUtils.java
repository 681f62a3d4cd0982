/*
 * Reports the device's connection state by asking the system ConnectivityManager for the active
 * network, reached through the application context. Both public methods share getActiveNetwork and
 * treat a network that exists but is not connected as offline.
 */
package com.rc.nutrition365.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Type name of the active network ("WIFI", "MOBILE"...), or "" when offline.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    /**
     * Null when the connectivity service or an active network is absent, which both callers read
     * as offline.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
