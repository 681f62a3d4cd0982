/*
 * Binds the five views DiscoverFragment uses to their ids in an inflated layout, and clears them
 * again. inject must run once the layout exists, and reset nulls the same five fields when the
 * view is torn down.
 */
package com.rc.nutrition365.home.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class DiscoverFragment$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field name when an id is missing from source, so no
   * field is left silently null.
   */
  public static void inject(ButterKnife.Finder finder, final DiscoverFragment target, Object source) {
    target.rlScan = (RelativeLayout) finder.findRequiredView(source, R.id.rl_scan, "field 'rlScan'");
    target.tvSearch = (TextView) finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'");
    target.rlSearch = (RelativeLayout) finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.ivAdd = (ImageView) finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivMessageMainActivity = (ImageView) finder.findRequiredView(source, R.id.iv_message_main_activity, "field 'ivMessageMainActivity'");
  }

  public static void reset(DiscoverFragment target) {
    target.rlScan = null;
    target.tvSearch = null;
    target.rlSearch = null;
    target.ivAdd = null;
    target.ivMessageMainActivity = null;
  }
}
