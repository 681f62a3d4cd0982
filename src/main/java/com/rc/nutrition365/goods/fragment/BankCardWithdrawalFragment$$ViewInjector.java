/*
 * Binds the six view fields of BankCardWithdrawalFragment, meaning its two input fields, its
 * button, its card list and more, to views found by id, and clears them with reset. The fragment
 * calls inject from initViews and reset from onDestroyView, so the fields are valid only between
 * those two calls.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class BankCardWithdrawalFragment$$ViewInjector {
  /**
   * The casts must match the layout: a view of another type under one of these ids makes its
   * assignment throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.BankCardWithdrawalFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_support_bank_card, "field 'ivSupportBankCard'");
    target.ivSupportBankCard = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_bank_care_value, "field 'etBankCareValue'");
    target.etBankCareValue = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_button, "field 'tvButton'");
    target.tvButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_withdrawal_monety, "field 'etWithdrawalMonety'");
    target.etWithdrawalMonety = (EditText) view;
    view = finder.findRequiredView(source, R.id.listview_card, "field 'lvCard'");
    target.lvCard = (ListView) view;
  }

  /**
   * Nulls all six fields.
   */
  public static void reset(com.rc.nutrition365.goods.fragment.BankCardWithdrawalFragment target) {
    target.tvName = null;
    target.ivSupportBankCard = null;
    target.etBankCareValue = null;
    target.tvButton = null;
    target.etWithdrawalMonety = null;
    target.lvCard = null;
  }
}
