/*
 * A ScrollView that reports every scroll position change to at most one registered listener,
 * passing itself along with the new and previous offsets.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GradationScrollView extends ScrollView {

    private ScrollViewListener scrollListener = null;

    public GradationScrollView(Context context) {
        super(context);
    }

    public GradationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ScrollViewListener {
        void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldl, int oldt) {
        // The super call runs first, so the view's own scroll handling is done before the listener
        // sees the offsets.
        super.onScrollChanged(left, top, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, left, top, oldl, oldt);
        }
    }
}
