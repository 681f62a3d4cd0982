/*
 * Wires the combination detail fragment to its layout. inject looks up six views in the source,
 * stores them in the fragment's fields, and gives four clickable views a listener that forwards to
 * the fragment's onClick. reset nulls those same six fields, and the fragment's rootview null
 * checks rely on that to tell that the view is torn down. inject has to run before any of the
 * fields is read.
 */
package com.rc.nutrition365.goods.fragment;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class CombinationGoodsDetailsFragment$$ViewInjector {
  /**
   * findRequiredView throws if an id is not in the source, so every id here must exist in the
   * inflated layout. The text argument only names the field or method in that error.
   */
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.CombinationGoodsDetailsFragment target, Object source) {
    target.listview = (android.widget.ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.tvPrice = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvFavorable = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_favorable, "field 'tvFavorable'");
    target.mRedPoint = (android.widget.TextView) finder.findRequiredView(source, R.id.red_point, "field 'mRedPoint'");
    target.rootview = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rootview, "field 'rootview'");
    target.mTvMaxIntegralItem = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_max_integral_item, "field 'mTvMaxIntegralItem'");
    // Each of the four views gets its own listener, but all of them call the same onClick, which
    // then tells the buttons apart by view id.
    finder.findRequiredView(source, R.id.tv_shop_car, "method 'onClick'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    finder.findRequiredView(source, R.id.tv_immel_purchase, "method 'onClick'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    finder.findRequiredView(source, R.id.rl_shop_car, "method 'onClick'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
    finder.findRequiredView(source, R.id.rl_kefu, "method 'onClick'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Only the six view fields are cleared. The click listeners stay attached to the views
   * themselves.
   */
  public static void reset(com.rc.nutrition365.goods.fragment.CombinationGoodsDetailsFragment target) {
    target.listview = null;
    target.tvPrice = null;
    target.tvFavorable = null;
    target.mRedPoint = null;
    target.rootview = null;
    target.mTvMaxIntegralItem = null;
  }
}
