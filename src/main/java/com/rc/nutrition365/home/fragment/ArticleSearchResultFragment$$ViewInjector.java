/*
 * Binds the views of ArticleSearchResultFragment's layout into its package-private fields and
 * clears them again. inject looks up each view by id under source and casts it to the field's
 * type. reset sets every field back to null, and the fragment's null checks on rootview rely on
 * that after the view is destroyed.
 */
package com.rc.nutrition365.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class ArticleSearchResultFragment$$ViewInjector {
    /**
     * findRequiredView raises an error naming the quoted field when an id is missing from the
     * layout. et_search is cast to TextView, so any TextView subclass in the layout fits.
     */
    public static void inject(ButterKnife.Finder finder, final  ArticleSearchResultFragment target, Object source) {
        target.ivBack = (ImageView) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.etSearch = (TextView) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        target.btnSearch = (TextView) finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch'");
        target.searchRecycleView = (RecyclerView) finder.findRequiredView(source, R.id.searchList, "field 'searchRecycleView'");
        target.swipe_refresh_widget = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'swipe_refresh_widget'");
        target.mErrorImage = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mErrorImage'");
        target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        target.mEmptyLayout = (FrameLayout) finder.findRequiredView(source, R.id.emptydeault_layout, "field 'mEmptyLayout'");
        target.rootview = (LinearLayout) finder.findRequiredView(source, R.id.rootview, "field 'rootview'");
    }

    /**
     * Called through ButterKnife.reset in the fragment's onDestroyView, so the fragment keeps no
     * references to a destroyed view tree.
     */
    public static void reset(ArticleSearchResultFragment target) {
        target.ivBack = null;
        target.etSearch = null;
        target.btnSearch = null;
        target.searchRecycleView = null;
        target.swipe_refresh_widget = null;
        target.mErrorImage = null;
        target.mErrorMessage = null;
        target.mEmptyLayout = null;
        target.rootview = null;
    }
}
