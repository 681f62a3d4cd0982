package com.rc.nutrition365.auxiliary.parallaxheaderviewpage;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Lines up the page coming into view with the header: while pages are swiped and when one is
 * selected, that page gets onHeaderScrolled(visible header height, full header height).
 */
public class ParallaxViewPagerChangeListener implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected ParallaxFragmentPagerAdapter adapter;
    /**
     * The header, which does not move with the pages.
     */
    protected View header;

    public ParallaxViewPagerChangeListener(ViewPager viewPager, ParallaxFragmentPagerAdapter adapter, View immovableView) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.header = immovableView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels > 0) {
            // position is the left one of the two pages on screen; the other one is coming in.
            int incoming = position < viewPager.getCurrentItem() ? position : position + 1;
            alignPage(incoming);
        }
    }

    @Override
    public void onPageSelected(int position) {
        alignPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void alignPage(int position) {
        ScrollTabHolder page = adapter.getScrollTabHolder(position);
        if (page != null) {
            page.onHeaderScrolled((int) (header.getHeight() + header.getTranslationY()), header.getHeight());
        }
    }
}
