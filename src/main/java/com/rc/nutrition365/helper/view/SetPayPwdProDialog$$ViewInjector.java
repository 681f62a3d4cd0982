/*
 * Binds SetPayPwdProDialog's three TextView fields to the views with matching ids inside source,
 * and clears them again.
 */
package com.rc.nutrition365.helper.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

/**
 * Injector for com.rc.nutrition365.helper.view.SetPayPwdProDialog
 */
public class SetPayPwdProDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.helper.view.SetPayPwdProDialog target, Object source) {
    // findRequiredView gets the field name for its failure message when an id is missing; each
    // cast assumes that id is a TextView.
    target.mTvTips = (TextView) finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
    target.mTvCancel = (TextView) finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel'");
    target.mTvSumit = (TextView) finder.findRequiredView(source, R.id.tv_sumit, "field 'mTvSumit'");
  }

  public static void reset(com.rc.nutrition365.helper.view.SetPayPwdProDialog target) {
    target.mTvTips = null;
    target.mTvCancel = null;
    target.mTvSumit = null;
  }
}
