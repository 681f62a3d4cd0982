package com.rc.nutrition365.lib.utils;

import android.content.Context;
import android.widget.Toast;

import com.rc.nutrition365.lib.utils.toastutils.ToastCompat;

public class ToastUtils {

    /**
     * Goes through ToastCompat, which still shows when notifications are blocked for the app.
     */
    public static void show(Context context, String text, int duration) {
        ToastCompat.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
