/*
 * Passes each size change of this layout on to its Context. Only a Context that itself implements
 * OnSizeChangedListener is called; any other kind gets no call.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout 报告自身大小的变化(窗口按软键盘调整大小时, 键盘弹出 / 收起都会改变它的高度)。
 * 所在的 Activity 实现了 {@link OnSizeChangedListener} 就会收到通知。
 */
public class SoftBoardListenLinearLayout extends LinearLayout {

    public SoftBoardListenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The layout's own handling runs first, then the Context is told the new and old sizes.
        super.onSizeChanged(w, h, oldw, oldh);
        if (getContext() instanceof OnSizeChangedListener) {
            ((OnSizeChangedListener) getContext()).onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
