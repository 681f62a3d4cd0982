/*
 * Binds the back button and the title text of the order list screen by resource id; reset nulls
 * both fields.
 */
package com.rc.nutrition365.goods.ui;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class OrderListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.OrderListActivity target, Object source) {
    target.ivBackItem = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
    target.tvTitleItem = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
  }

  /**
   * Clears the two fields that inject sets.
   */
  public static void reset(com.rc.nutrition365.goods.ui.OrderListActivity target) {
    target.ivBackItem = null;
    target.tvTitleItem = null;
  }
}
