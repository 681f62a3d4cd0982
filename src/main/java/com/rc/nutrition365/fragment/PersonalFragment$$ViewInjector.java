/*
 * Binds and unbinds the annotated view fields of PersonalFragment. inject looks up each of the ten
 * views by resource id in the given source through the ButterKnife finder, casts it to the field's
 * declared type and assigns it. reset sets the same ten fields back to null. ButterKnife.inject
 * and ButterKnife.reset in the fragment reach these two methods, so both lists must stay in step
 * with the annotated fields.
 */
package com.rc.nutrition365.fragment;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class PersonalFragment$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent from source, and the quoted field text names the
   * field in that error, so a layout lacking any of these ids fails here rather than leaving a
   * null field.
   */
  public static void inject(ButterKnife.Finder finder, PersonalFragment target, Object source) {
    target.mTvIntegralNumber = (TextView) finder.findRequiredView(source, R.id.tv_integral_number, "field 'mTvIntegralNumber'");
    target.mTvCardCouponsNumber = (TextView) finder.findRequiredView(source, R.id.tv_card_coupons_number, "field 'mTvCardCouponsNumber'");
    target.mTvSurplusPriceNumber = (TextView) finder.findRequiredView(source, R.id.tv_surplus_price_number, "field 'mTvSurplusPriceNumber'");
    target.mFlIntegral = (FrameLayout) finder.findRequiredView(source, R.id.fl_integral, "field 'mFlIntegral'");
    target.mFlCard = (FrameLayout) finder.findRequiredView(source, R.id.fl_card, "field 'mFlCard'");
    target.mFlMoney = (FrameLayout) finder.findRequiredView(source, R.id.fl_money, "field 'mFlMoney'");
    target.mRlOrderInfo = (RelativeLayout) finder.findRequiredView(source, R.id.rl_order_info, "field 'mRlOrderInfo'");
    target.mRlMoney = (RelativeLayout) finder.findRequiredView(source, R.id.rl_money, "field 'mRlMoney'");
    target.mRlAddress = (RelativeLayout) finder.findRequiredView(source, R.id.rl_adress, "field 'mRlAddress'");
    target.mRlRecharge = (RelativeLayout) finder.findRequiredView(source, R.id.rl_recharge, "field 'mRlRecharge'");
  }

  /**
   * Clearing the references lets the old view hierarchy be collected while the fragment object
   * lives on.
   */
  public static void reset(PersonalFragment target) {
    target.mTvIntegralNumber = null;
    target.mTvCardCouponsNumber = null;
    target.mTvSurplusPriceNumber = null;
    target.mFlIntegral = null;
    target.mFlCard = null;
    target.mFlMoney = null;
    target.mRlOrderInfo = null;
    target.mRlMoney = null;
    target.mRlAddress = null;
    target.mRlRecharge = null;
  }
}
