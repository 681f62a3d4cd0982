package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出 / 收起的 RelativeLayout。
 * 窗口按键盘调整大小(adjustResize)时, 布局变矮即键盘弹出(-3), 恢复到最高即键盘收起(-2)。
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    private static final int KEYBOARD_STATE_HIDE = -2;
    private static final int KEYBOARD_STATE_SHOW = -3;

    /** Height without the keyboard: the tallest this layout has been. */
    private int fullHeight;
    private boolean keyboardShown;
    private IOnKeyboardStateChangedListener listener;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > fullHeight) {
            fullHeight = h;
        }
        final boolean shown = h < fullHeight;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            // Posted: the listener changes views, which must not happen inside this layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onKeyboardStateChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
                    }
                }
            });
        }
    }

    public interface IOnKeyboardStateChangedListener {
        /**
         * @param state -3 键盘弹出, -2 键盘收起
         */
        void onKeyboardStateChanged(int state);
    }
}
