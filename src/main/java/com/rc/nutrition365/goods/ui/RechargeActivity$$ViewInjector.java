/*
 * Binds the recharge screen's layout views to RechargeActivity's fields and attaches click
 * listeners, and later clears those fields again. inject looks up each view by resource id through
 * the Finder, casts it to the field's widget type and stores it on the target. reset nulls every
 * field that inject assigned, so the two methods must name the same fields. The activity's
 * ButterKnife.inject and ButterKnife.reset calls lead to these two methods.
 */
package com.rc.nutrition365.goods.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class RechargeActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is not found under source, and the description string names
   * the field or method for that error. Views are fetched one at a time into the shared local
   * view, which is reused for each lookup.
   */
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.RechargeActivity target, Object source) {
    View view;
    // The root layout is stored in two fields because the activity annotates both
    // mActivityRecharge and activityRecharge with the same id.
    view = finder.findRequiredView(source, R.id.activity_recharge, "field 'mActivityRecharge' and field 'activityRecharge'");
    target.mActivityRecharge = (android.widget.LinearLayout) view;
    target.activityRecharge = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_auto_input_money, "field 'mRlAutoInputMoney'");
    target.mRlAutoInputMoney = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_withdrawal_money, "field 'tvWithdrawalMoney'");
    target.tvWithdrawalMoney = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.et_withdrawal_monety, "field 'etWithdrawalMonety'");
    target.etWithdrawalMonety = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tv_yuan, "field 'tvYuan'");
    target.tvYuan = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_ali_pay_icon, "field 'tvAliPayIcon'");
    target.tvAliPayIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_ali_pay, "field 'ivAliPay'");
    target.ivAliPay = (android.widget.ImageView) view;
    // This row is both stored and made clickable, and its click is forwarded to onViewClicked,
    // which tells the views apart by id.
    view = finder.findRequiredView(source, R.id.rl_zfb_pay, "field 'rlZfbPay' and method 'onViewClicked'");
    target.rlZfbPay = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onViewClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_wx_pay_icon, "field 'tvWxPayIcon'");
    target.tvWxPayIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_wx_pay, "field 'ivWxPay'");
    target.ivWxPay = (android.widget.ImageView) view;
    // The WeChat row forwards to the same onViewClicked as the Alipay row, so that method's switch
    // on the view id picks the branch.
    view = finder.findRequiredView(source, R.id.rl_wx_pay, "field 'rlWxPay' and method 'onViewClicked'");
    target.rlWxPay = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onViewClicked(clickedView);
        }
      });
    // The submit button is the third view sharing onViewClicked, where its id leads to
    // submitRecharge.
    view = finder.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClicked'");
    target.tvButton = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onViewClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_hint_1, "field 'tvHint1'");
    target.tvHint1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hint_2, "field 'tvHint2'");
    target.tvHint2 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_get_gift, "field 'tvGetGift'");
    target.tvGetGift = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (android.widget.GridView) view;
  }
  /**
   * Nulls exactly the eighteen fields set in inject so the activity keeps no view references after
   * it is destroyed. Click listeners are not removed here; they stay on the views themselves.
   */
  public static void reset(com.rc.nutrition365.goods.ui.RechargeActivity target) {
    target.mActivityRecharge = null;
    target.activityRecharge = null;
    target.mRlAutoInputMoney = null;
    target.tvWithdrawalMoney = null;
    target.etWithdrawalMonety = null;
    target.tvYuan = null;
    target.tvHint = null;
    target.tvAliPayIcon = null;
    target.ivAliPay = null;
    target.rlZfbPay = null;
    target.tvWxPayIcon = null;
    target.ivWxPay = null;
    target.rlWxPay = null;
    target.tvButton = null;
    target.tvHint1 = null;
    target.tvHint2 = null;
    target.tvGetGift = null;
    target.gridView = null;
  }
}
