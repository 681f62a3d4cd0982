/*
 * Binds TransactionActivity's four annotated view fields to their layout views and wires the
 * request-friends view's click to the activity's onClick; reset clears the same fields again.
 */
package com.rc.nutrition365.account.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;

public class TransactionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TransactionActivity target, Object source) {
    target.mTvGetMoney = (TextView) finder.findRequiredView(source, R.id.tv_get_money, "field 'mTvGetMoney'");
    target.mTvMoneyNumber = (TextView) finder.findRequiredView(source, R.id.tv_money_number, "field 'mTvMoneyNumber'");
    target.mListview = (PullToRefreshListView) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_request_friends, "field 'mTvRequestFriends' and method 'onClick'");
    target.mTvRequestFriends = (TextView) view;
    // The listener ignores the clicked view and calls the activity's no-argument onClick; target
    // is final so this anonymous class can capture it.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick();
        }
      });
  }

  /**
   * Nulls exactly the four fields that inject assigns.
   */
  public static void reset(TransactionActivity target) {
    target.mTvGetMoney = null;
    target.mTvMoneyNumber = null;
    target.mListview = null;
    target.mTvRequestFriends = null;
  }
}
