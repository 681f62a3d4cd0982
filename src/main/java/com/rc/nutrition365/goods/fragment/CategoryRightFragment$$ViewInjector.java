/*
 * Binds the five views of CategoryRightFragment's layout to its fields and clears them again.
 * inject looks up each id in source and casts the result to the field's type. reset sets the same
 * fields back to null, which is what the fragment's null checks test after its view is destroyed.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;

public class CategoryRightFragment$$ViewInjector {
    /**
     * Each lookup passes a description naming the field, so a failed lookup points at the field. A
     * view of another type fails at the cast.
     */
    public static void inject(ButterKnife.Finder finder, final CategoryRightFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gv, "field 'mGridview'");
        target.mGridview = (PullToRefreshGridView) view;
        view = finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
        target.mEmptySrc = (ImageView) view;
        view = finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        target.mErrorMessage = (TextView) view;
        view = finder.findRequiredView(source, R.id.empty, "field 'mEmptydeaultLayout'");
        target.mEmptydeaultLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mRoot = (LinearLayout) view;
    }

    /**
     * Nulls all five fields that inject set, so the fragment no longer refers to views it has
     * destroyed.
     */
    public static void reset(CategoryRightFragment target) {
        target.mGridview = null;
        target.mEmptySrc = null;
        target.mErrorMessage = null;
        target.mEmptydeaultLayout = null;
        target.mRoot = null;
    }
}
