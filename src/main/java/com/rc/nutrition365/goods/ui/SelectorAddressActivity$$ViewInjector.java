/*
 * Binds the single viewPager field of SelectorAddressActivity and clears it on reset.
 * findRequiredView fails with the quoted field description if the layout lacks that id.
 */
package com.rc.nutrition365.goods.ui;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class SelectorAddressActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.SelectorAddressActivity target, Object source) {
        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    }

    public static void reset(com.rc.nutrition365.goods.ui.SelectorAddressActivity target) {
        target.viewPager = null;
    }
}
