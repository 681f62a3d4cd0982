/*
 * Binds WithdrawalExplainFragment's button and explanation text view by id, failing with the field
 * name if either id is not found, and sets both back to null in reset.
 */
package com.rc.nutrition365.goods.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class WithdrawalExplainFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WithdrawalExplainFragment target, Object source) {
    target.tvButton = (TextView) finder.findRequiredView(source, R.id.tv_button, "field 'tvButton'");
    target.tvWithdrawalExplain = (TextView) finder.findRequiredView(source, R.id.tv_withdrawal_explain, "field 'tvWithdrawalExplain'");
  }

  public static void reset(WithdrawalExplainFragment target) {
    target.tvButton = null;
    target.tvWithdrawalExplain = null;
  }
}
