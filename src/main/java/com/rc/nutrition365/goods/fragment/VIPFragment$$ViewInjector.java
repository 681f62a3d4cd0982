/*
 * Binds the four views that VIPFragment reads from its layout, looking each one up by id through
 * the ButterKnife finder, and sets them back to null in reset. findRequiredView fails when an id
 * is not found, and its message names the field given as the last argument.
 */
package com.rc.nutrition365.goods.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;

public class VIPFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VIPFragment target, Object source) {
    target.gridview = (PullToRefreshGridView) finder.findRequiredView(source, R.id.gridview_vip_fragment, "field 'gridview'");
    target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
    target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
    target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.empty, "field 'mEmptydeaultLayout'");
  }

  /**
   * After this runs, the fragment's callbacks see gridview as null and skip any view work.
   */
  public static void reset(VIPFragment target) {
    target.gridview = null;
    target.mEmptySrc = null;
    target.mErrorMessage = null;
    target.mEmptydeaultLayout = null;
  }
}
