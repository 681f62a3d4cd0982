/*
 * Binds the five view fields of YingHuaSuanFragment to the views with matching resource ids inside
 * a given source, and clears them again. ButterKnife looks up this class when the fragment calls
 * ButterKnife.inject or reset.
 */
package com.rc.nutrition365.goods.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class YingHuaSuanFragment$$ViewInjector {
    /**
     * Every lookup is required, so a layout without one of these ids fails here instead of leaving
     * a null field. The quoted string names the field for that failure.
     */
    public static void inject(ButterKnife.Finder finder, final YingHuaSuanFragment target, Object source) {
        target.listview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
        target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.empty, "field 'mEmptydeaultLayout'");
        target.mRoot = (FrameLayout) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    }

    /**
     * Nulling mRoot here is what the fragment's reply callback checks to detect that the view was
     * destroyed.
     */
    public static void reset(YingHuaSuanFragment target) {
        target.listview = null;
        target.mEmptySrc = null;
        target.mErrorMessage = null;
        target.mEmptydeaultLayout = null;
        target.mRoot = null;
    }
}
