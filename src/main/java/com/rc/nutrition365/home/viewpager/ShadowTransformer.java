package com.rc.nutrition365.home.viewpager;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for the card pager: the card in the middle is full size and casts the full
 * shadow; cards beside it are shrunk by up to 10% and sit lower, in step with how far they are
 * from the middle.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    private CardPagerAdapter adapter;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
        this.adapter = adapter;
        // The cards beside the current one show in the pager's side padding.
        viewPager.setClipToPadding(false);
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        float baseElevation = adapter.getBaseElevation(page);
        ViewCompat.setElevation(page, baseElevation * (1f - distance / 2f));
    }
}
