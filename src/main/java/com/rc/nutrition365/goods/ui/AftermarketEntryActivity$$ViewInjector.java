/*
 * Binds the eight view fields of AftermarketEntryActivity to views found by resource id in the
 * given source, and nulls them in reset. The fields cover the back button, title bar, tab strip,
 * pager and two views the activity hides. The field named view is assigned without a cast, since
 * its declared type is plain View. ButterKnife locates this class when the activity calls inject
 * or reset.
 */
package com.rc.nutrition365.goods.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.view.SlidingTabLayout;

public class AftermarketEntryActivity$$ViewInjector {
    /**
     * Each lookup is required, so the layout the activity sets must contain every one of these
     * ids.
     */
    public static void inject(ButterKnife.Finder finder, final AftermarketEntryActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.rlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
        target.tabLayout = (SlidingTabLayout) finder.findRequiredView(source, R.id.tablayout_user_info_activity, "field 'tabLayout'");
        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager_user_info_activity, "field 'viewPager'");
        target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    }

    public static void reset(AftermarketEntryActivity target) {
        target.ivBackItem = null;
        target.view = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.rlTitleRoot = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.tvLine = null;
    }
}
