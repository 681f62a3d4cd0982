/*
 * Binds six view fields of GoodsSearchResultFragment to views found by id in the inflated layout,
 * and clears them again. The fragment's view code checks some of these fields for null to tell
 * whether its views are still attached.
 */
package com.rc.nutrition365.home.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;

public class GoodsSearchResultFragment$$ViewInjector {

	/**
	 * findRequiredView looks up each id in source. The quoted text names the field in the error
	 * raised when that id is missing from the layout.
	 */
	public static void inject(ButterKnife.Finder finder, final GoodsSearchResultFragment target, Object source) {
		target.mGridview = (PullToRefreshGridView) finder.findRequiredView(source, R.id.gv, "field 'mGridview'");
		target.mHeadView = (FrameLayout) finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
		target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
		target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
		target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.empty, "field 'mEmptydeaultLayout'");
		target.mRoot = (LinearLayout) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
	}

	/**
	 * Sets the same six fields back to null, so later null checks in the fragment skip view work.
	 */
	public static void reset(GoodsSearchResultFragment target) {
		target.mGridview = null;
		target.mHeadView = null;
		target.mEmptySrc = null;
		target.mErrorMessage = null;
		target.mEmptydeaultLayout = null;
		target.mRoot = null;
	}

}
