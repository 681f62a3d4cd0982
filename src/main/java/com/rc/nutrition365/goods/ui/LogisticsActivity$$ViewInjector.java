/*
 * Binds the logistics screen's view fields to the views with matching resource ids, and clears
 * them again. inject finds each id through the ButterKnife finder on the given source and casts it
 * to the field's type. The quoted field name is the label findRequiredView uses when a required
 * view is absent. reset nulls every field that inject set, so the activity stops holding the
 * views.
 */
package com.rc.nutrition365.goods.ui;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class LogisticsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.LogisticsActivity target, Object source) {
    target.ivBackItem = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
    target.view = (android.view.View) finder.findRequiredView(source, R.id.view, "field 'view'");
    target.tvTitleItem = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
    target.tvExtraItem = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
    // The field name and the id differ here: ivGoodsIcon is bound to iv_goods_icon_content.
    target.ivGoodsIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_goods_icon_content, "field 'ivGoodsIcon'");
    target.tvSource = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_source, "field 'tvSource'");
    target.tvId = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_id, "field 'tvId'");
    // llLogistics is bound to the ll_content container, which the activity hides as a whole when
    // courier data is missing.
    target.llLogistics = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_content, "field 'llLogistics'");
    target.listOrderLogistics = (android.widget.ListView) finder.findRequiredView(source, R.id.list_order_logistics, "field 'listOrderLogistics'");
    target.tvTimelines = (com.rc.nutrition365.helper.view.TimeLineView) finder.findRequiredView(source, R.id.tv_timelines, "field 'tvTimelines'");
  }

  /**
   * Must clear the same fields inject assigns; a field added to one method and not the other stays
   * bound after reset.
   */
  public static void reset(com.rc.nutrition365.goods.ui.LogisticsActivity target) {
    target.ivBackItem = null;
    target.view = null;
    target.tvTitleItem = null;
    target.tvExtraItem = null;
    target.ivGoodsIcon = null;
    target.tvSource = null;
    target.tvId = null;
    target.llLogistics = null;
    target.listOrderLogistics = null;
    target.tvTimelines = null;
  }
}
