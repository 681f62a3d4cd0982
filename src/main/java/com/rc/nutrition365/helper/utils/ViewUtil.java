package com.rc.nutrition365.helper.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.rc.nutrition365.RedCherryApplicationLike;

/**
 * App-wide view helpers. Everything here reads the application that RedCherryApplicationLike keeps,
 * so it works from any screen, adapter or service once the application is attached.
 */
public class ViewUtil {

    /**
     * The Application, not an Activity: fine for resources, services and preferences; starting an
     * activity from it needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static Context getContext() {
        return RedCherryApplicationLike.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * The main-thread handler made in RedCherryApplicationLike.onCreate.
     */
    public static Handler getHandler() {
        return RedCherryApplicationLike.getHandler();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * dp to whole pixels at the screen density, rounded: dp2px(10) is 30 at density 3.
     */
    public static int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Statistics page name: the class name of the activity in the foreground, "" when there is
     * none.
     */
    public static String getPageName() {
        Activity activity = RedCherryApplicationLike.getActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    /**
     * Image URLs from the server may carry stray blanks; null gives "".
     */
    public static String getImageUrl(String url) {
        return url == null ? "" : url.trim();
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
