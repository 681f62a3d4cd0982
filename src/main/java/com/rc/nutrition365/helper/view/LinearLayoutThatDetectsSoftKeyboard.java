package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能发现软键盘弹出 / 收起的 LinearLayout: 窗口可见区域比整个窗口矮了超过 1/4 时, 认为键盘已弹出,
 * 状态变化时通知 {@link Listener}。
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

    private Listener listener;
    private boolean keyboardShown;

    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int windowHeight = getRootView().getHeight();
        // E.g. a 1920 px window with 1100 px left visible: 820 px > 480 px, the keyboard is up.
        final boolean shown = windowHeight - visible.height() > windowHeight / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            // Posted: the listener shows and hides views, which must not happen inside this layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSoftKeyboardShown(shown);
                    }
                }
            });
        }
    }

    public interface Listener {
        void onSoftKeyboardShown(boolean isShow);
    }
}
