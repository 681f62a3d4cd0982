/*
 * Binds InputPasswordActivity's annotated fields to views in its layout and clears them again;
 * inject runs through ButterKnife.inject and reset through ButterKnife.reset, both called from the
 * activity.
 */
package com.rc.nutrition365.goods.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

// Generated code from Butter Knife. Do not modify!
public class InputPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InputPasswordActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing, so every view
    // looked up here must exist in the layout.
    view = finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem' and method 'onClick'");
    target.ivBackItem = (ImageView) view;
    // The back arrow's click is forwarded to the activity's onClick, which switches on the view id
    // and finishes.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    // The remaining fields are plain lookups cast to their declared types; a view of another type
    // at that id would fail the cast.
    target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
    target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
    target.rlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
    target.mCode1 = (EditText) finder.findRequiredView(source, R.id.code1, "field 'mCode1'");
    target.mCode2 = (EditText) finder.findRequiredView(source, R.id.code2, "field 'mCode2'");
    target.mCode3 = (EditText) finder.findRequiredView(source, R.id.code3, "field 'mCode3'");
    target.mCode4 = (EditText) finder.findRequiredView(source, R.id.code4, "field 'mCode4'");
    target.mCode5 = (EditText) finder.findRequiredView(source, R.id.code5, "field 'mCode5'");
    target.mCode6 = (EditText) finder.findRequiredView(source, R.id.code6, "field 'mCode6'");
    target.llCode = (LinearLayout) finder.findRequiredView(source, R.id.ll_code, "field 'llCode'");
    target.mEtCode = (EditText) finder.findRequiredView(source, R.id.et_code, "field 'mEtCode'");
    target.mTvTips = (TextView) finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
  }

  /**
   * Sets every field bound in inject back to null, so the activity's null checks on mEtCode and
   * mTvTips see null once this has run.
   */
  public static void reset(InputPasswordActivity target) {
    target.ivBackItem = null;
    target.view = null;
    target.tvTitleItem = null;
    target.tvExtraItem = null;
    target.rlTitleRoot = null;
    target.mCode1 = null;
    target.mCode2 = null;
    target.mCode3 = null;
    target.mCode4 = null;
    target.mCode5 = null;
    target.mCode6 = null;
    target.llCode = null;
    target.mEtCode = null;
    target.mTvTips = null;
  }
}
