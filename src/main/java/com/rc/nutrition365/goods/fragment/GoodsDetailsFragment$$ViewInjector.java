/*
 * Binds each view field of GoodsDetailsFragment to its view in a source layout, hooks up click
 * listeners, and later nulls the fields again. inject looks up each id through the ButterKnife
 * Finder, casts the view to the field's type and stores it on the target. For nine clickable ids
 * it also attaches a listener that passes the clicked view to target.onClick, which then switches
 * on the view id. reset clears all 33 fields that inject assigned, so it must run only after
 * inject, and it leaves the listeners on the views.
 */
package com.rc.nutrition365.goods.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.view.GradationScrollView;
import com.rc.nutrition365.helper.view.MyBGABanner;

public class GoodsDetailsFragment$$ViewInjector {
  /**
   * findRequiredView throws when the id is missing from source, and the third argument names the
   * field or method in that error message. So a layout that lacks any of these ids fails here, not
   * later at first use. The order of lookups only matters for which missing id gets reported
   * first.
   */
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.GoodsDetailsFragment target, Object source) {
    // One local is reused for each id that needs both a field and a listener, so the same
    // looked-up view is both stored and given the listener.
    View view;
      target.mGoodsName = (TextView) finder.findRequiredView(source, R.id.goods_name, "field 'mGoodsName'");
    target.mGoodsPrice = (TextView) finder.findRequiredView(source, R.id.goods_price, "field 'mGoodsPrice'");
    target.mGoodsBigImg = (LinearLayout) finder.findRequiredView(source, R.id.fl_img_content, "field 'mGoodsBigImg'");
    target.mSvContent = (GradationScrollView) finder.findRequiredView(source, R.id.sv_content, "field 'mSvContent'");
    target.mRedPoint = (TextView) finder.findRequiredView(source, R.id.red_point, "field 'mRedPoint'");
    target.mRootGoodsDetails = (RelativeLayout) finder.findRequiredView(source, R.id.root_goods_details, "field 'mRootGoodsDetails'");
    target.mRlGoodsDetilsTitle = (RelativeLayout) finder.findRequiredView(source, R.id.rl_goods_detils_title, "field 'mRlGoodsDetilsTitle'");
    target.mTvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'mTvTitleItem'");
    target.mBanner = (MyBGABanner) finder.findRequiredView(source, R.id.bb_handpick_banner, "field 'mBanner'");
    target.mIvShopCar = (ImageView) finder.findRequiredView(source, R.id.iv_shop_car, "field 'mIvShopCar'");
    target.mIvImgDouble = (ImageView) finder.findRequiredView(source, R.id.iv_img_double, "field 'mIvImgDouble'");
    target.mTvMarketPrice = (TextView) finder.findRequiredView(source, R.id.tv_market_price, "field 'mTvMarketPrice'");
    target.rlKefu = (RelativeLayout) finder.findRequiredView(source, R.id.rl_kefu, "field 'rlKefu'");
    target.mTvDistanceTime = (TextView) finder.findRequiredView(source, R.id.tv_distance_time, "field 'mTvDistanceTime'");
    target.mRootTimeLimit = (RelativeLayout) finder.findRequiredView(source, R.id.root_time_limit, "field 'mRootTimeLimit'");
    target.mTvPromotionsContent = (LinearLayout) finder.findRequiredView(source, R.id.tv_promotions_content, "field 'mTvPromotionsContent'");
    target.mTvAddShopCarNumber = (TextView) finder.findRequiredView(source, R.id.tv_add_shop_car_number, "field 'mTvAddShopCarNumber'");
    // This id has a field and a listener, so the view is kept in the local before it is cast and
    // assigned.
    view = finder.findRequiredView(source, R.id.rl_promotion_root, "field 'mRlPromotionRoot' and method 'onClick'");
    target.mRlPromotionRoot = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          // Every listener in this method forwards to the same target.onClick, which tells the
          // clicks apart by view id. A new clickable id therefore also needs a case there.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_home_item, "field 'mIvHomeItem' and method 'onClick'");
    target.mIvHomeItem = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_share_item, "field 'mIvShareItem' and method 'onClick'");
    target.mIvShareItem = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mLineCuxiao = (View) finder.findRequiredView(source, R.id.line_cuxiao, "field 'mLineCuxiao'");
    target.mTvGoodsNumer = (TextView) finder.findRequiredView(source, R.id.tv_goods_numer, "field 'mTvGoodsNumer'");
    target.mTvPanicBuyingTips = (TextView) finder.findRequiredView(source, R.id.tv_panic_buying_tips, "field 'mTvPanicBuyingTips'");
    view = finder.findRequiredView(source, R.id.tv_shop_car, "field 'mTvShopCar' and method 'onClick'");
    target.mTvShopCar = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_immel_purchase, "field 'mTvImmelPurchase' and method 'onClick'");
    target.mTvImmelPurchase = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
    target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
    target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.include2, "field 'mEmptydeaultLayout'");
    target.mLlBottom = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottom, "field 'mLlBottom'");
    target.mTvMaxIntegral = (TextView) finder.findRequiredView(source, R.id.tv_max_integral, "field 'mTvMaxIntegral'");
    target.mRlBanner = (RelativeLayout) finder.findRequiredView(source, R.id.rl_banner, "field 'mRlBanner'");
    target.rlGetCoupon = (RelativeLayout) finder.findRequiredView(source, R.id.rl_get_coupon, "field 'rlGetCoupon'");
    target.mTvCouponContent = (TextView) finder.findRequiredView(source, R.id.tv_coupon_content, "field 'mTvCouponContent'");
    // rl_shop_car, rl_goods_standard_root, iv_back_item and rl_comment_enter only get a listener
    // and no field. That is why reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_shop_car, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_goods_standard_root, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_back_item, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_comment_enter, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulling the fields lets the fragment drop references to a destroyed view hierarchy. Fragment
   * code must then check these fields for null before using them from late callbacks.
   */
  public static void reset(com.rc.nutrition365.goods.fragment.GoodsDetailsFragment target) {
    target.mGoodsName = null;
    target.mGoodsPrice = null;
    target.mGoodsBigImg = null;
    target.mSvContent = null;
    target.mRedPoint = null;
    target.mRootGoodsDetails = null;
    target.mRlGoodsDetilsTitle = null;
    target.mTvTitleItem = null;
    target.mBanner = null;
    target.mIvShopCar = null;
    target.mIvImgDouble = null;
    target.mTvMarketPrice = null;
    target.rlKefu = null;
    target.mTvDistanceTime = null;
    target.mRootTimeLimit = null;
    target.mTvPromotionsContent = null;
    target.mTvAddShopCarNumber = null;
    target.mRlPromotionRoot = null;
    target.mIvHomeItem = null;
    target.mIvShareItem = null;
    target.mLineCuxiao = null;
    target.mTvGoodsNumer = null;
    target.mTvPanicBuyingTips = null;
    target.mTvShopCar = null;
    target.mTvImmelPurchase = null;
    target.mEmptySrc = null;
    target.mErrorMessage = null;
    target.mEmptydeaultLayout = null;
    target.mLlBottom = null;
    target.mTvMaxIntegral = null;
    target.mRlBanner = null;
    target.rlGetCoupon = null;
    target.mTvCouponContent = null;
  }
}
