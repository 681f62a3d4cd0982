/*
 * Binds the views of SetUpPayPwdActivity's layout to its fields and wires its clicks, in the form
 * ButterKnife's inject call expects. inject looks up each id with findRequiredView, which throws
 * with the given description if the view is absent. It then casts the view to the field's type and
 * stores it directly on the target, so those fields cannot be private. The verification-code
 * button, the agreement link and the next button all forward to the target's single onClick, which
 * switches on the view id. reset nulls every field that inject set.
 */
package com.rc.nutrition365.auxiliary.Setupthe;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class SetUpPayPwdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SetUpPayPwdActivity target, Object source) {
    target.mEtPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
    target.mEtVerificationCode = (EditText) finder.findRequiredView(source, R.id.et_verification_code, "field 'mEtVerificationCode'");
    // One local variable is reused for each clickable view so the view can be both stored in its
    // field and given a listener.
    View view = finder.findRequiredView(source, R.id.tv_verification_code, "field 'mTvVerificationCode' and method 'onClick'");
    target.mTvVerificationCode = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.onClick(v);
      }
    });
    target.mCbButton = (CheckBox) finder.findRequiredView(source, R.id.cb_button, "field 'mCbButton'");
    target.mUserAgreement1 = (TextView) finder.findRequiredView(source, R.id.user_agreement1, "field 'mUserAgreement1'");
    view = finder.findRequiredView(source, R.id.user_agreement, "field 'mUserAgreement' and method 'onClick'");
    target.mUserAgreement = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onClick'");
    target.mTvNext = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View v) {
        target.onClick(v);
      }
    });
    target.mLlProtocol = (LinearLayout) finder.findRequiredView(source, R.id.ll_protocol, "field 'mLlProtocol'");
    target.mLine = finder.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mRlVerificationCode = (RelativeLayout) finder.findRequiredView(source, R.id.rl_verification_code, "field 'mRlVerificationCode'");
  }

  /**
   * Clears the same ten fields that inject assigns; a field added to inject needs a matching line
   * here.
   */
  public static void reset(SetUpPayPwdActivity target) {
    target.mEtPhone = null;
    target.mEtVerificationCode = null;
    target.mTvVerificationCode = null;
    target.mCbButton = null;
    target.mUserAgreement1 = null;
    target.mUserAgreement = null;
    target.mTvNext = null;
    target.mLlProtocol = null;
    target.mLine = null;
    target.mRlVerificationCode = null;
  }
}
