/*
 * Binds the six views of ClassifyDetailsFragment's layout, including the head_view frame, to its
 * fields and clears them again. inject looks up each id in source and casts the result to the
 * field's type. reset nulls the same fields, which is what the fragment's null checks test once
 * its view has been destroyed.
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

public class ClassifyDetailsFragment$$ViewInjector {
    /**
     * Each lookup passes a description naming the field it fills, so a failed lookup points at
     * that field. A view of a different type fails at its cast.
     */
    public static void inject(ButterKnife.Finder finder, final ClassifyDetailsFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gv, "field 'mGridview'");
        target.mGridview = (PullToRefreshGridView) view;
        view = finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
        target.mHeadView = (FrameLayout) view;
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
     * Nulls all six fields set by inject, so the fragment stops referring to the views it has
     * destroyed.
     */
    public static void reset(ClassifyDetailsFragment target) {
        target.mGridview = null;
        target.mHeadView = null;
        target.mEmptySrc = null;
        target.mErrorMessage = null;
        target.mEmptydeaultLayout = null;
        target.mRoot = null;
    }
}
