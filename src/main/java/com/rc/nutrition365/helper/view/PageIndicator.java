package com.rc.nutrition365.helper.view;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so an indicator can be registered on the ViewPager itself and
 * receive its scroll and selection callbacks.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void notifyPageChanged(ViewPager viewPager, int position);

    public void refresh();


    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);


    /**
     * Set the current page.
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
