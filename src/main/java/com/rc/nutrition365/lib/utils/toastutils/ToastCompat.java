/*
 * Picks a toast implementation once per process. If the app's notification op checks as allowed it
 * delegates to SystemToast; otherwise it uses CustomToast, which draws its own window. Every
 * IToast call is forwarded to that delegate, and the setters return the delegate rather than this
 * wrapper.
 */
package com.rc.nutrition365.lib.utils.toastutils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastCompat implements IToast {

    private static final String postNotificationOp = "OP_POST_NOTIFICATION";
    private static final String checkOpName = "checkOpNoThrow";

    /**
     * -1 until the first construction, then 0 for SystemToast or 1 for CustomToast. Later changes
     * to the notification setting are not picked up.
     */
    private static int toastMode = -1;

    private IToast delegate;

    public ToastCompat(Context context) {
        this(context, "", -1);
    }

    /**
     * text must be non-null because toString() is called on it.
     */
    ToastCompat(Context context, CharSequence text, int duration) {
        if (toastMode == -1) {
            toastMode = isNotificationAllowed(context) ? 0 : 1;
        }
        if (toastMode == 1) {
            delegate = CustomToast.makeText(context, text.toString(), duration);
        } else {
            delegate = SystemToast.makeText(context, text.toString(), duration);
        }
    }

    public static IToast makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, text, duration);
    }

    public static IToast makeTextFromResource(Context context, int resId, int duration) {
        return new ToastCompat(context, context.getString(resId), duration);
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        return delegate.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public IToast setDuration(long duration) {
        return delegate.setDuration(duration);
    }

    @Override
    public IToast setView(View view) {
        return delegate.setView(view);
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        return delegate.setMargin(horizontalMargin, verticalMargin);
    }

    @Override
    public IToast setText(String text) {
        return delegate.setText(text);
    }

    @Override
    public void show() {
        delegate.show();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    /**
     * Looks up checkOpNoThrow(int, int, String) and the OP_POST_NOTIFICATION constant by
     * reflection, then checks them for this app's uid and package. A result of 0
     * (AppOpsManager.MODE_ALLOWED) means allowed. Any failure, such as the method or field being
     * absent, leaves the default of true.
     */
    public static boolean isNotificationAllowed(Context context) {
        boolean allowed = true;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(checkOpName, new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField(postNotificationOp);
            // The field is static, so the object passed to get() is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            allowed = ((int) checkOpNoThrowMethod.invoke(appOps, new Object[]{value, uid, pkg})) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allowed;
    }

}
