/*
 * Binds the views of the pay-password dialog to its fields and releases them again. inject looks
 * up each of the fourteen ids in source through the finder and casts each view to its field's
 * type. reset nulls the same fields so the dialog no longer holds the views.
 */
package com.rc.nutrition365.helper.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class InputPayPwdDialog$$ViewInjector {
  /**
   * findRequiredView is used for every id, so a layout that lacks any of them fails here instead
   * of leaving a null field; the string names the field in that failure. mView and mView2 keep the
   * plain View type and need no cast.
   */
  public static void inject(ButterKnife.Finder finder, final InputPayPwdDialog target, Object source) {
    target.mIbClose = (ImageView) finder.findRequiredView(source, R.id.ib_close, "field 'mIbClose'");
    target.mTvInputVerficationCode = (TextView) finder.findRequiredView(source, R.id.tv_input_verfication_code, "field 'mTvInputVerficationCode'");
    target.mView = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mTvInputVerficationCodeTips = (TextView) finder.findRequiredView(source, R.id.tv_input_verfication_code_tips, "field 'mTvInputVerficationCodeTips'");
    target.mView2 = finder.findRequiredView(source, R.id.view2, "field 'mView2'");
    target.mCode1 = (EditText) finder.findRequiredView(source, R.id.code1, "field 'mCode1'");
    target.mCode2 = (EditText) finder.findRequiredView(source, R.id.code2, "field 'mCode2'");
    target.mCode3 = (EditText) finder.findRequiredView(source, R.id.code3, "field 'mCode3'");
    target.mCode4 = (EditText) finder.findRequiredView(source, R.id.code4, "field 'mCode4'");
    target.mCode5 = (EditText) finder.findRequiredView(source, R.id.code5, "field 'mCode5'");
    target.mCode6 = (EditText) finder.findRequiredView(source, R.id.code6, "field 'mCode6'");
    target.mLlCode = (LinearLayout) finder.findRequiredView(source, R.id.ll_code, "field 'mLlCode'");
    target.mEtCode = (EditText) finder.findRequiredView(source, R.id.et_code, "field 'mEtCode'");
    // The root id is bound to mRelativeLayout, so the layout's root view must be a RelativeLayout
    // for this cast to hold.
    target.mRelativeLayout = (RelativeLayout) finder.findRequiredView(source, R.id.root, "field 'mRelativeLayout'");
  }

  /**
   * Must clear exactly the set of fields that inject fills.
   */
  public static void reset(InputPayPwdDialog target) {
    target.mIbClose = null;
    target.mTvInputVerficationCode = null;
    target.mView = null;
    target.mTvInputVerficationCodeTips = null;
    target.mView2 = null;
    target.mCode1 = null;
    target.mCode2 = null;
    target.mCode3 = null;
    target.mCode4 = null;
    target.mCode5 = null;
    target.mCode6 = null;
    target.mLlCode = null;
    target.mEtCode = null;
    target.mRelativeLayout = null;
  }
}
