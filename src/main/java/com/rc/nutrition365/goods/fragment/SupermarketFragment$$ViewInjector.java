/*
 * Copies view references from an inflated layout into the fields of a SupermarketFragment, and
 * clears them again later. inject looks up each view by its id and casts it to the field's type.
 * reset sets the same six fields back to null, so the fragment stops holding views once its view
 * is gone.
 */
package com.rc.nutrition365.goods.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;

public class SupermarketFragment$$ViewInjector {
    /**
     * The last argument names the target field, which findRequiredView puts in the error it
     * reports when the id is not in source. Each cast must match the field's declared type.
     */
    public static void inject(ButterKnife.Finder finder, final SupermarketFragment target, Object source) {
        target.mGridview = (PullToRefreshGridView) finder.findRequiredView(source, R.id.gv, "field 'mGridview'");
        target.mHeadView = (FrameLayout) finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
        target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
        target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.empty, "field 'mEmptydeaultLayout'");
        target.mRoot = (LinearLayout) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    }

    /**
     * SupermarketFragment.onDestroyView reaches this through ButterKnife.reset. After that, the
     * fragment's null checks on these fields stop late network callbacks from touching views.
     */
    public static void reset(SupermarketFragment target) {
        target.mGridview = null;
        target.mHeadView = null;
        target.mEmptySrc = null;
        target.mErrorMessage = null;
        target.mEmptydeaultLayout = null;
        target.mRoot = null;
    }
}
