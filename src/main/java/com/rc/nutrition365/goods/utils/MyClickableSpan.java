/*
 * Makes a span of text clickable. It draws the span in a given color resource with no underline or
 * shadow, and forwards taps to an optional listener set after construction.
 */
package com.rc.nutrition365.goods.utils;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 描述: 可点击的span
 */
public class MyClickableSpan extends ClickableSpan {
    private OnClickableSpanClickListener listener;
    /**
     * Holds a color resource id, not an ARGB value; 0 keeps the paint's existing color.
     */
    private int color;
    private Activity activity;

    public MyClickableSpan(Activity activity, int color) {
        this.color = color;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // Without a listener, taps do nothing.
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        //设置颜色
        if (activity != null && color != 0) {
            // The resource is resolved through the activity, so a null activity also skips
            // coloring.
            ds.setColor(activity.getResources().getColor(color));
        }
        //去掉文字下划线
        ds.setUnderlineText(false);
        //去掉文字背影
        ds.clearShadowLayer();
    }

    public void setListener(OnClickableSpanClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickableSpanClickListener {
        void onClick();
    }
}
