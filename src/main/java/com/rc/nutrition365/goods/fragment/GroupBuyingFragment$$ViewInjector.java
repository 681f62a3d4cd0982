/*
 * Binds five views of a GroupBuyingFragment layout to its fields and clears them again. inject
 * looks up each view by id in the source through the finder, which treats every one as required,
 * and casts it to the field's type. reset sets the same five fields to null. Call inject once the
 * layout exists and reset when the view is torn down, because the fragment tests mRoot and the
 * other fields against null after that.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class GroupBuyingFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.GroupBuyingFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (PullToRefreshListView) view;
        view = finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
        target.mEmptySrc = (ImageView) view;
        view = finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        target.mErrorMessage = (TextView) view;
        view = finder.findRequiredView(source, R.id.empty, "field 'mEmptydeaultLayout'");
        target.mEmptydeaultLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mRoot = (FrameLayout) view;
    }

    public static void reset(com.rc.nutrition365.goods.fragment.GroupBuyingFragment target) {
        target.listview = null;
        target.mEmptySrc = null;
        target.mErrorMessage = null;
        target.mEmptydeaultLayout = null;
        target.mRoot = null;
    }
}
