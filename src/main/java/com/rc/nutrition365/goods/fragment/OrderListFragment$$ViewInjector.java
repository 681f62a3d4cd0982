/*
 * Binds four views of an OrderListFragment layout to its fields and clears them again. inject
 * looks up each required view by id through the finder and casts it to the field's type, and reset
 * nulls all five fields. The view with id empty_src fills two fields, emptySrc and mEmptySrc, so
 * both refer to the same ImageView.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class OrderListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.OrderListFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_order_list_fragment, "field 'mLv'");
        target.mLv = (PullToRefreshListView) view;
        // One lookup serves both fields because both carry the same id annotation.
        view = finder.findRequiredView(source, R.id.empty_src, "field 'emptySrc' and field 'mEmptySrc'");
        target.emptySrc = (ImageView) view;
        target.mEmptySrc = (ImageView) view;
        view = finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
        target.errorMessage = (TextView) view;
        view = finder.findRequiredView(source, R.id.emptydeault_layout, "field 'emptydeaultLayout'");
        target.emptydeaultLayout = (FrameLayout) view;
    }

    public static void reset(com.rc.nutrition365.goods.fragment.OrderListFragment target) {
        target.mLv = null;
        target.emptySrc = null;
        target.mEmptySrc = null;
        target.errorMessage = null;
        target.emptydeaultLayout = null;
    }
}
