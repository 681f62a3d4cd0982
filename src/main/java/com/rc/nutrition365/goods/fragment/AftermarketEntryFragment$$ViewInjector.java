/*
 * Binds the four view fields of AftermarketEntryFragment to views found by id in a source, and
 * clears them again with reset. inject needs the fragment's layout to exist already, and reset
 * undoes it when that layout goes away.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class AftermarketEntryFragment$$ViewInjector {
  /**
   * Each lookup passes a label naming its field, used to report which view is missing; the finder
   * decides how the source is searched.
   */
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.AftermarketEntryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.empty_src, "field 'emptySrc'");
    target.emptySrc = (ImageView) view;
    view = finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
    target.errorMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.emptydeault_layout, "field 'emptydeaultLayout'");
    target.emptydeaultLayout = (FrameLayout) view;
  }

  /**
   * Nulls every bound field so the fragment keeps no references to views that have been torn down.
   */
  public static void reset(com.rc.nutrition365.goods.fragment.AftermarketEntryFragment target) {
    target.listview = null;
    target.emptySrc = null;
    target.errorMessage = null;
    target.emptydeaultLayout = null;
  }
}
