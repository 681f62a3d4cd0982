/*
 * Binds the four views that ConsultListActivity marks with InjectView by looking each one up by
 * resource id in the given source, and sets those same fields back to null on reset.
 */
package com.rc.nutrition365.nutrition365.activity;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class ConsultListActivity$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, so a layout that lacks any of these ids fails here
     * instead of leaving a field null.
     */
    public static void inject(ButterKnife.Finder finder, final ConsultListActivity target, Object source) {
        target.mIvBlack = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'mIvBlack'");
        target.mTvTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'mTvTitle'");
        target.mLvUserList = (android.widget.ListView) finder.findRequiredView(source, R.id.lv, "field 'mLvUserList'");
        target.refresh = (android.support.v4.widget.SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    }

    public static void reset(ConsultListActivity target) {
        target.mIvBlack = null;
        target.mTvTitle = null;
        target.mLvUserList = null;
        target.refresh = null;
    }
}
