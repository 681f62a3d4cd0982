/*
 * Binds the withdrawal fragment's layout views to its fields and wires its two clickable views.
 * inject looks up each view by resource id in the source, casts it to the field's widget type and
 * stores it on the target. It also gives tv_wecath and tv_button click listeners that forward to
 * onViewClicked. reset is the inverse and nulls every field set here, so the fragment's null
 * checks on mRoot and tvHint can tell when the views are gone.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class ALPayWithdrawalFragment$$ViewInjector {
  /**
   * findRequiredView fails, naming the quoted field in its message, when an id is absent from the
   * source, so the layout must contain all eleven ids.
   */
  public static void inject(ButterKnife.Finder finder, final ALPayWithdrawalFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
    // The description mentions both the field and the click method, because this view feeds both.
    view = finder.findRequiredView(source, R.id.tv_wecath, "field 'tvWecath' and method 'onViewClicked'");
    target.tvWecath = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_withdrawal_money, "field 'tvWithdrawalMoney'");
    target.tvWithdrawalMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_withdrawal_monety, "field 'etWithdrawalMonety'");
    target.etWithdrawalMonety = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_yuan, "field 'tvYuan'");
    target.tvYuan = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClicked'");
    target.tvButton = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_verification_code, "field 'mTvVerificationCode'");
    target.mTvVerificationCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'mEtVerificationCode'");
    target.mEtVerificationCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_bind_PHone, "field 'tvBindPhone'");
    target.tvBindPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = (LinearLayout) view;
  }

  /**
   * Sets all eleven injected fields back to null so the fragment holds no views after its view is
   * destroyed.
   */
  public static void reset(ALPayWithdrawalFragment target) {
    target.tvName = null;
    target.tvWecath = null;
    target.tvWithdrawalMoney = null;
    target.etWithdrawalMonety = null;
    target.tvYuan = null;
    target.tvButton = null;
    target.mTvVerificationCode = null;
    target.mEtVerificationCode = null;
    target.tvBindPhone = null;
    target.tvHint = null;
    target.mRoot = null;
  }
}
