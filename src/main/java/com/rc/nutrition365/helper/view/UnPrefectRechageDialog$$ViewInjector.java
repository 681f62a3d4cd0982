/*
 * Binds the dialog's tips text, checkbox, cancel button and submit button by resource id, failing
 * with the field's name if an id is missing. reset nulls those four fields.
 */
package com.rc.nutrition365.helper.view;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class UnPrefectRechageDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UnPrefectRechageDialog target, Object source) {
    target.mTvTips = ((TextView) finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'"));
    target.mCheckBox = ((CheckBox) finder.findRequiredView(source, R.id.check_box, "field 'mCheckBox'"));
    target.mTvCancel = ((TextView) finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel'"));
    target.mTvSumit = ((TextView) finder.findRequiredView(source, R.id.tv_sumit, "field 'mTvSumit'"));
  }

  public static void reset(UnPrefectRechageDialog target) {
    target.mTvTips = null;
    target.mCheckBox = null;
    target.mTvCancel = null;
    target.mTvSumit = null;
  }
}
