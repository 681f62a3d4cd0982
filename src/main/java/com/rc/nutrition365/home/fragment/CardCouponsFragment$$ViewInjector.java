/*
 * Binds the views of CardCouponsFragment's layout into its fields and clears them. inject looks up
 * each view by id and casts it to the field's type; reset nulls every field, which lets updateView
 * detect a destroyed view through root.
 */
package com.rc.nutrition365.home.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class CardCouponsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final  CardCouponsFragment target, Object source) {
    // findRequiredView raises an error naming the quoted field when an id is missing from the
    // layout.
    target.listview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.empty = (FrameLayout) finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.emptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'emptySrc'");
    target.errorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
    target.root = (FrameLayout) finder.findRequiredView(source, R.id.root, "field 'root'");
  }

  /**
   * Called through ButterKnife.reset in the fragment's onDestroyView.
   */
  public static void reset(CardCouponsFragment target) {
    target.listview = null;
    target.empty = null;
    target.emptySrc = null;
    target.errorMessage = null;
    target.root = null;
  }
}
