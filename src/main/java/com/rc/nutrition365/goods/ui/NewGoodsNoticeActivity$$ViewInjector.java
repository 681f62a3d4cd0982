/*
 * Binds the four views of the new-goods and notice screen to its fields by resource id. reset
 * nulls them again. findRequiredView uses the quoted field name as the label when a view is
 * absent.
 */
package com.rc.nutrition365.goods.ui;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class NewGoodsNoticeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.NewGoodsNoticeActivity target, Object source) {
    target.tvNew = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_new, "field 'tvNew'");
    target.tvNotice = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_notice, "field 'tvNotice'");
    target.viewpager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.ivBackItem = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
  }

  /**
   * Nulls every field that inject assigned.
   */
  public static void reset(com.rc.nutrition365.goods.ui.NewGoodsNoticeActivity target) {
    target.tvNew = null;
    target.tvNotice = null;
    target.viewpager = null;
    target.ivBackItem = null;
  }
}
