/*
 * Binds four views of ContactsActivity from source by id and casts each one to its field type: the
 * pull-to-refresh list, the request-friends text and two relative layouts. reset nulls the same
 * four fields again. findRequiredView is given a field description to use when an id is missing.
 */
package com.rc.nutrition365.goods.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class ContactsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.ContactsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.tv_request_friends, "field 'tvRequestFriends'");
    target.tvRequestFriends = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_transaction, "field 'activityTransaction'");
    target.activityTransaction = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_top, "field 'rlTop'");
    target.rlTop = (RelativeLayout) view;
  }

  /**
   * Clears the four fields that inject set, so they no longer point at views after teardown.
   */
  public static void reset(com.rc.nutrition365.goods.ui.ContactsActivity target) {
    target.listview = null;
    target.tvRequestFriends = null;
    target.activityTransaction = null;
    target.rlTop = null;
  }
}
