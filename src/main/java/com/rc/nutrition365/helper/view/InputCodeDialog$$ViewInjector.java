/*
 * Copies the views of InputCodeDialog's layout into its @InjectView fields and clears them again.
 * inject looks up each id in the given source and casts the result to the field's declared type.
 * reset sets every one of the same fields to null.
 */
package com.rc.nutrition365.helper.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class InputCodeDialog$$ViewInjector {
  /**
   * Each lookup uses ButterKnife's findRequiredView, which throws when the id is absent from
   * source. The quoted field name only labels that error. A view of the wrong type fails at the
   * cast instead. InputCodeDialog reaches this through ButterKnife.inject right after
   * setContentView, so all thirteen fields are set before any listener is attached.
   */
  public static void inject(ButterKnife.Finder finder, final InputCodeDialog target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ib_close, "field 'mIbClose'");
    target.mIbClose = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.ib_back, "field 'mIbBack'");
    target.mIbBack = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.tv_input_verfication_code, "field 'mTvInputVerficationCode'");
    target.mTvInputVerficationCode = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.tv_input_verfication_code_tips, "field 'mTvInputVerficationCodeTips'");
    target.mTvInputVerficationCodeTips = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.et_code, "field 'mEtCode'");
    target.mEtCode = (EditText) view;
    view = (View) finder.findRequiredView(source, R.id.code1, "field 'mCode1'");
    target.mCode1 = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.code2, "field 'mCode2'");
    target.mCode2 = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.code3, "field 'mCode3'");
    target.mCode3 = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.code4, "field 'mCode4'");
    target.mCode4 = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.code5, "field 'mCode5'");
    target.mCode5 = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.code6, "field 'mCode6'");
    target.mCode6 = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.ll_code, "field 'mLlCode'");
    target.mLlCode = (LinearLayout) view;
  }

  /**
   * Leaves the dialog with no view references. The dialog's null checks on mEtCode and mTvTime
   * then skip their work.
   */
  public static void reset(InputCodeDialog target) {
    target.mIbClose = null;
    target.mIbBack = null;
    target.mTvInputVerficationCode = null;
    target.mTvInputVerficationCodeTips = null;
    target.mTvTime = null;
    target.mEtCode = null;
    target.mCode1 = null;
    target.mCode2 = null;
    target.mCode3 = null;
    target.mCode4 = null;
    target.mCode5 = null;
    target.mCode6 = null;
    target.mLlCode = null;
  }
}
