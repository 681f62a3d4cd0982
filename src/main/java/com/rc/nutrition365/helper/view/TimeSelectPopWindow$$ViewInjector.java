/*
 * Copies the popup's six views out of its inflated layout into its fields by resource id, and
 * reset clears them again. findRequiredView throws when an id is absent, and the message names the
 * field, so a layout lacking any of these ids fails at construction.
 */
package com.rc.nutrition365.helper.view;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class TimeSelectPopWindow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TimeSelectPopWindow target, Object source) {
    target.mTvOne = ((TextView) finder.findRequiredView(source, R.id.tv_one, "field 'mTvOne'"));
    target.mTvTwo = ((TextView) finder.findRequiredView(source, R.id.tv_two, "field 'mTvTwo'"));
    target.mTvThird = ((TextView) finder.findRequiredView(source, R.id.tv_third, "field 'mTvThird'"));
    target.mFour = ((TextView) finder.findRequiredView(source, R.id.four, "field 'mFour'"));
    target.mSubRootTimeSelect = ((LinearLayout) finder.findRequiredView(source, R.id.sub_root_time_select, "field 'mSubRootTimeSelect'"));
    target.mRootTimeSelector = ((RelativeLayout) finder.findRequiredView(source, R.id.root_time_selector, "field 'mRootTimeSelector'"));
  }

  /**
   * Nulls every bound field, so any click listener that still reads them afterwards would throw.
   */
  public static void reset(TimeSelectPopWindow target) {
    target.mTvOne = null;
    target.mTvTwo = null;
    target.mTvThird = null;
    target.mFour = null;
    target.mSubRootTimeSelect = null;
    target.mRootTimeSelector = null;
  }
}
