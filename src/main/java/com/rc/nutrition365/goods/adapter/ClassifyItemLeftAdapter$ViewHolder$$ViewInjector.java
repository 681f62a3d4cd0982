/*
 * Binds the three view fields of ClassifyItemLeftAdapter.ViewHolder, and releases them later.
 * inject looks up each view by id in source; findRequiredView reports the named field if the view
 * is absent. reset nulls all three so the holder stops referencing the views.
 */
package com.rc.nutrition365.goods.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class ClassifyItemLeftAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ClassifyItemLeftAdapter.ViewHolder target, Object source) {
    target.mTvClassifyText = (TextView) finder.findRequiredView(source, R.id.tv_classify_text, "field 'mTvClassifyText'");
    target.mIvClassify = (ImageView) finder.findRequiredView(source, R.id.iv_classify_img, "field 'mIvClassify'");
    target.mRoot = (RelativeLayout) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
  }

  public static void reset(ClassifyItemLeftAdapter.ViewHolder target) {
    target.mTvClassifyText = null;
    target.mIvClassify = null;
    target.mRoot = null;
  }
}
