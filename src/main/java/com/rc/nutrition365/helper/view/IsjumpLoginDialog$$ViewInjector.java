/*
 * Binds the tip, cancel and submit text views of IsjumpLoginDialog by id, failing at once if the
 * layout lacks any of them; reset nulls all three fields.
 */
package com.rc.nutrition365.helper.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class IsjumpLoginDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IsjumpLoginDialog target, Object source) {
    target.mTvTips = (TextView) finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
    target.mTvCancel = (TextView) finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel'");
    target.mTvSumit = (TextView) finder.findRequiredView(source, R.id.tv_sumit, "field 'mTvSumit'");
  }

  public static void reset(IsjumpLoginDialog target) {
    target.mTvTips = null;
    target.mTvCancel = null;
    target.mTvSumit = null;
  }
}
