/*
 * Binds the back button, title, tab strip and pager fields of AllOrderListActivity. inject finds
 * each view by id in the given source and fails with the quoted field name if one is missing.
 * reset sets all four to null so the activity no longer holds its views after it is destroyed.
 */
package com.rc.nutrition365.goods.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.view.SlidingTabLayout;

public class AllOrderListActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, AllOrderListActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tabLayout = (SlidingTabLayout) finder.findRequiredView(source, R.id.tablayout_user_info_activity, "field 'tabLayout'");
        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager_user_info_activity, "field 'viewPager'");
    }

    public static void reset(AllOrderListActivity target) {
        target.ivBackItem = null;
        target.tvTitleItem = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
