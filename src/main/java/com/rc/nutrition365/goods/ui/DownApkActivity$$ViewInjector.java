/*
 * Binds the progress bar of DownApkActivity from source by id into mProgress, and reset clears
 * that field again.
 */
package com.rc.nutrition365.goods.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class DownApkActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.DownApkActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = (ProgressBar) view;
  }

  public static void reset(com.rc.nutrition365.goods.ui.DownApkActivity target) {
    target.mProgress = null;
  }
}
