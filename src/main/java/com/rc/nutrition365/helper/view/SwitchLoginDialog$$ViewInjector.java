/*
 * Binds the views of a SwitchLoginDialog to its fields and clears them again. inject finds each of
 * seven view IDs in source, casts the view to the field's type and stores it in the field. reset
 * sets the same seven fields back to null.
 */
package com.rc.nutrition365.helper.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class SwitchLoginDialog$$ViewInjector {
  /**
   * The last argument names the field in the error ButterKnife raises when an ID is not found in
   * source, so a layout missing any of these views fails here.
   */
  public static void inject(ButterKnife.Finder finder, final SwitchLoginDialog target, Object source) {
    target.mIbClose = (ImageView) finder.findRequiredView(source, R.id.ib_close, "field 'mIbClose'");
    target.mPhoneNum = (TextView) finder.findRequiredView(source, R.id.phone_num, "field 'mPhoneNum'");
    target.mEtPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
    target.mBtNext = (Button) finder.findRequiredView(source, R.id.bt_next, "field 'mBtNext'");
    target.mTvLoginTips = (TextView) finder.findRequiredView(source, R.id.tv_login_tips, "field 'mTvLoginTips'");
    target.mTvInputVerficationCode = (TextView) finder.findRequiredView(source, R.id.tv_input_verfication_code, "field 'mTvInputVerficationCode'");
    target.mTvSwitchLoginEnterprise = (TextView) finder.findRequiredView(source, R.id.tv_switch_login_enterprise, "field 'mTvSwitchLoginEnterprise'");
  }

  /**
   * Drops every reference that inject set, so the dialog no longer holds the old views.
   */
  public static void reset(SwitchLoginDialog target) {
    target.mIbClose = null;
    target.mPhoneNum = null;
    target.mEtPhone = null;
    target.mBtNext = null;
    target.mTvLoginTips = null;
    target.mTvInputVerficationCode = null;
    target.mTvSwitchLoginEnterprise = null;
  }
}
