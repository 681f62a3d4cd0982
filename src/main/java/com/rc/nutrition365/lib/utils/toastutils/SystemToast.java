/*
 * Wraps one platform Toast, created with empty text and short length, and forwards every IToast
 * call to it, returning this for chaining. Display timing and queueing are left to the platform
 * Toast.
 */
package com.rc.nutrition365.lib.utils.toastutils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class SystemToast implements IToast {

    private Context context;
    private Toast toast;

    public static IToast makeText(Context context, String text, long duration){
        return new SystemToast(context).setText(text).setDuration(duration).setGravity(Gravity.CENTER, 0, 0);
    }

    public SystemToast(Context context)  {
        this.context = context;
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public IToast setDuration(long duration) {
        // The long is cast to int and handed to the platform as is, whereas CustomToast reads
        // other values as milliseconds.
        toast.setDuration((int) duration);
        return this;
    }

    @Override
    public IToast setView(View view) {
        toast.setView(view);
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    @Override
    public IToast setText(String text) {
        toast.setText(text);
        return this;
    }

    @Override
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
