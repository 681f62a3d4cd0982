/*
 * Binds ShopCarFragment's view fields from a layout source and later clears them. inject looks up
 * each of the thirteen views by resource id through the finder, casts it to the field's type and
 * assigns it. Three of these views, the title extra item, the pay button and the select-all text,
 * also get a click listener that forwards the click to target.onClick. reset nulls the same
 * thirteen fields that inject set.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class ShopCarFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShopCarFragment target, Object source) {
    // findRequiredView is used for every view, so a layout without one of these ids fails during
    // inject instead of leaving a null field; the string names the field in that error.
    target.mLlBottom = (RelativeLayout) finder.findRequiredView(source, R.id.ll_bottom, "field 'mLlBottom'");
    target.mIvBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'mIvBackItem'");
    target.mTvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'mTvTitleItem'");
    // view is reused so the same reference can be cast into the field and also given its click
    // listener.
    View view;
    view = finder.findRequiredView(source, R.id.tv_extra_item, "field 'mTvExtraItem' and method 'onClick'");
    target.mTvExtraItem = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.mTvPrice = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.tv_go_to_pay, "field 'mTvGoToPay' and method 'onClick'");
    target.mTvGoToPay = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.all_chekbox, "field 'mAllChekbox' and method 'onClick'");
    target.mAllChekbox = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.mRlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'mRlTitleRoot'");
    // mLineBottom and mView are declared as plain View, so they are assigned without a cast.
    target.mLineBottom = finder.findRequiredView(source, R.id.line_bottom, "field 'mLineBottom'");
    target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
    target.mView = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
    target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.emptydeault_layout, "field 'mEmptydeaultLayout'");
  }

  public static void reset(ShopCarFragment target) {
    // Drops every reference inject stored, so the fragment holds no views once its hierarchy is
    // gone.
    target.mLlBottom = null;
    target.mIvBackItem = null;
    target.mTvTitleItem = null;
    target.mTvExtraItem = null;
    target.mTvPrice = null;
    target.mTvGoToPay = null;
    target.mAllChekbox = null;
    target.mRlTitleRoot = null;
    target.mLineBottom = null;
    target.mEmptySrc = null;
    target.mView = null;
    target.mErrorMessage = null;
    target.mEmptydeaultLayout = null;
  }
}
