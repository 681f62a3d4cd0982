/*
 * Binds the four view fields of AftermarketProgressQueryFragment and clears them again. inject
 * finds each view by id in the given source and casts it to the field's type, and reset sets all
 * four to null.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class AftermarketProgressQueryFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, AftermarketProgressQueryFragment target, Object source) {
        // findRequiredView fails with the quoted field name if the id is absent, so the layout
        // must contain all four ids.
        target.listview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.emptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'emptySrc'");
        target.errorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
        target.root = (FrameLayout) finder.findRequiredView(source, R.id.root, "field 'root'");
    }

    public static void reset(AftermarketProgressQueryFragment target) {
        target.listview = null;
        target.emptySrc = null;
        target.errorMessage = null;
        target.root = null;
    }
}
