/*
 * Binds the pull-to-refresh list from the layout into RechargeAwardActivity's listview field,
 * failing if the view is absent, and clears that reference on reset.
 */
package com.rc.nutrition365.account.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class RechargeAwardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RechargeAwardActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_recharge_award_activity, "field 'listview'");
    target.listview = (PullToRefreshListView) view;
  }

  public static void reset(RechargeAwardActivity target) {
    target.listview = null;
  }
}
