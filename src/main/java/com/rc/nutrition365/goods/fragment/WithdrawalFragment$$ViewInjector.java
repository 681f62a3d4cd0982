/*
 * Binds the seven views that WithdrawalFragment uses (the title bar parts, the sliding tab strip
 * and the pager) by id through the ButterKnife finder, which fails with the field name when an id
 * is not found. reset sets all seven back to null.
 */
package com.rc.nutrition365.goods.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.view.SlidingTabLayout;

public class WithdrawalFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WithdrawalFragment target, Object source) {
    target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
    // Bound as a plain View with no cast, because the field's type is View.
    target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
    target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
    target.rlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
    target.mSlidingTabs = (SlidingTabLayout) finder.findRequiredView(source, R.id.tablayout_user_info_activity, "field 'mSlidingTabs'");
    target.vpCardCoupons = (ViewPager) finder.findRequiredView(source, R.id.vp_card_coupons, "field 'vpCardCoupons'");
  }

  public static void reset(WithdrawalFragment target) {
    target.ivBackItem = null;
    target.view = null;
    target.tvTitleItem = null;
    target.tvExtraItem = null;
    target.rlTitleRoot = null;
    target.mSlidingTabs = null;
    target.vpCardCoupons = null;
  }
}
