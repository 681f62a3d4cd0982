/*
 * Binds the order details screen's layout views to the activity's package-private fields, and
 * clears them again. inject looks up each view by resource id through the ButterKnife Finder,
 * casts it to the field's declared type and stores it on the target. reset sets the same fields
 * back to null. The activity calls ButterKnife.inject while setting up its views and
 * ButterKnife.reset in onDestroy, and ButterKnife finds this class by the $$ViewInjector suffix on
 * the activity's class name. Every field set in inject is cleared in reset, so the two lists must
 * change together.
 */
package com.rc.nutrition365.goods.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.view.MyListView;

/**
 * A stateless helper: both methods take the activity as target and touch only its view fields.
 */
public class OrderDetailsActivity$$ViewInjector {
  /**
   * The source is what the Finder searches, here the activity itself. findRequiredView throws an
   * exception naming the quoted field when an id is missing from the inflated layout. Injection
   * then stops at that point, with the earlier fields already set.
   */
  public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.OrderDetailsActivity target, Object source) {
    // One local is reused for every lookup. Each result is cast straight to the field's type, so a
    // layout element of another class throws ClassCastException at that cast.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
    target.ivBackItem = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
    target.tvTitleItem = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
    target.tvExtraItem = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time_order_details_activity, "field 'tvTimeOrderDetailsActivity'");
    target.tvTimeOrderDetailsActivity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_order_number, "field 'tvOrderNumber'");
    target.tvOrderNumber = (TextView) view;
    // The status label is bound to the id tv_cancel_order, while the cancel button field below
    // uses cancel_order. Ids and fields must stay paired exactly as the activity's annotations
    // declare them.
    view = finder.findRequiredView(source, R.id.tv_cancel_order, "field 'tvStatus'");
    target.tvStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recipients, "field 'tvRecipients'");
    target.tvRecipients = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recipients_address, "field 'tvRecipientsAddress'");
    target.tvRecipientsAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recipients_phone, "field 'tvRecipientsPhone'");
    target.tvRecipientsPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_goods, "field 'lvGoods'");
    // The element with id lv_goods must be a MyListView or a subclass for this cast to hold.
    target.lvGoods = (MyListView) view;
    view = finder.findRequiredView(source, R.id.tv_, "field 'tv'");
    target.tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_shop, "field 'tvShop'");
    target.tvShop = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_pay_way, "field 'tvPayWay'");
    target.tvPayWay = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_goods_total, "field 'tvGoodsTotal'");
    target.tvGoodsTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_freight, "field 'tvFreight'");
    target.tvFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_integral, "field 'tvIntegral'");
    target.tvIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_money_number_order_details_activity, "field 'tvMoneyNumberOrderDetailsActivity'");
    target.tvMoneyNumberOrderDetailsActivity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_service, "field 'tvService'");
    target.tvService = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_affirm, "field 'rlAffirm'");
    target.rlAffirm = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_affirm, "field 'tvAffirm'");
    target.tvAffirm = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
    target.tvPay = (TextView) view;
    view = finder.findRequiredView(source, R.id.cancel_order, "field 'tvCancelOrder'");
    target.tvCancelOrder = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_button, "field 'rlButton'");
    target.rlButton = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_countdown, "field 'tvCountdown'");
    target.tvCountdown = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_countdown, "field 'llCountdown'");
    target.llCountdown = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.address, "field 'ivAddress'");
    target.ivAddress = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_integral_key, "field 'tvIntegralKey'");
    target.tvIntegralKey = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_freight_key, "field 'tvFreightKey'");
    target.tvFreightKey = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_postFee_key, "field 'tvPostFeeKey'");
    target.tvPostFeeKey = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_postFee, "field 'tvPostFee'");
    target.tvPostFee = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_qr_code, "field 'mIvQrCode'");
    target.mIvQrCode = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_qr_code, "field 'mRlQrCode'");
    target.mRlQrCode = (RelativeLayout) view;
    // mRootView is the field the activity tests for null before rendering. Clearing it in reset is
    // what makes a network result that arrives late skip all view work.
    view = finder.findRequiredView(source, R.id.rootview, "field 'mRootView'");
    target.mRootView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_reduce_key, "field 'tvReduceKey'");
    target.tvReduceKey = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_gift_key, "field 'tvGiftKey'");
    target.tvGiftKey = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reduce_value, "field 'tvReduceValue'");
    target.tvReduceValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_gift_value, "field 'tvGiftValue'");
    target.tvGiftValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_pay_donate, "field 'llPaydonate'");
    target.llPaydonate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_order_details_bootom, "field 'mLlOrderDetailsBootom'");
    target.mLlOrderDetailsBootom = (LinearLayout) view;
  }

  /**
   * Nulls every view field set by inject, in the same order, so the destroyed activity no longer
   * holds its views.
   */
  public static void reset(com.rc.nutrition365.goods.ui.OrderDetailsActivity target) {
    target.ivBackItem = null;
    target.tvTitleItem = null;
    target.tvExtraItem = null;
    target.tvTimeOrderDetailsActivity = null;
    target.tvOrderNumber = null;
    target.tvStatus = null;
    target.tvRecipients = null;
    target.tvRecipientsAddress = null;
    target.tvRecipientsPhone = null;
    target.lvGoods = null;
    target.tv = null;
    target.tvShop = null;
    target.tvPayWay = null;
    target.tvGoodsTotal = null;
    target.tvFreight = null;
    target.tvIntegral = null;
    target.tvMoneyNumberOrderDetailsActivity = null;
    target.tvService = null;
    target.rlAffirm = null;
    target.tvAffirm = null;
    target.tvPay = null;
    target.tvCancelOrder = null;
    target.rlButton = null;
    target.tvCountdown = null;
    target.llCountdown = null;
    target.ivAddress = null;
    target.tvIntegralKey = null;
    target.tvFreightKey = null;
    target.tvPostFeeKey = null;
    target.tvPostFee = null;
    target.mIvQrCode = null;
    target.mRlQrCode = null;
    target.mRootView = null;
    target.tvReduceKey = null;
    target.tvGiftKey = null;
    target.tvReduceValue = null;
    target.tvGiftValue = null;
    target.llPaydonate = null;
    target.mLlOrderDetailsBootom = null;
  }
}
