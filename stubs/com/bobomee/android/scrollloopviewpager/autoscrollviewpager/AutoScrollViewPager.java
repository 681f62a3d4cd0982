/* Stand-in for ScrollLoopViewPager's AutoScrollViewPager (com.bobomee.android, not served by any registry): a plain support ViewPager; the only caller (HandPickFragment) advances the pages itself with its own Handler, so nothing else is declared here. */
package com.bobomee.android.scrollloopviewpager.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
