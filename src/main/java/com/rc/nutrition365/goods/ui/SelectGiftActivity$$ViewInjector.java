/*
 * Binds the views in SelectGiftActivity's layout to its annotated fields, and clears them again
 * later. SelectGiftActivity calls ButterKnife.inject(this) in onCreate, which reaches inject here.
 * It calls ButterKnife.reset(this) in onDestroy, which reaches reset. Between those two calls,
 * every field set here holds a view from the inflated layout.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class SelectGiftActivity$$ViewInjector {
    /**
     * Looks up each id inside source through finder and stores the view in the matching field of
     * target. findRequiredView fails with an error that quotes the field description when the id
     * is absent, so the layout set before inject must contain every id listed here. Each cast also
     * fails if the view found is not the declared widget type. The plain view field is stored
     * uncast.
     */
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.SelectGiftActivity target, Object source) {
        target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.rlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvMoney = (TextView) finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
        target.tv = (TextView) finder.findRequiredView(source, R.id.tv, "field 'tv'");
        target.tvMoneyCondition = (TextView) finder.findRequiredView(source, R.id.tv_money_condition, "field 'tvMoneyCondition'");
        target.leftRootview = (RelativeLayout) finder.findRequiredView(source, R.id.left_rootview, "field 'leftRootview'");
        target.tvCondition = (TextView) finder.findRequiredView(source, R.id.tv_condition, "field 'tvCondition'");
        target.tvTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvGetCoupon = (TextView) finder.findRequiredView(source, R.id.tv_get_coupon, "field 'tvGetCoupon'");
        target.ivAlreadyWatermark = (ImageView) finder.findRequiredView(source, R.id.iv_already_watermark, "field 'ivAlreadyWatermark'");
        target.rightRootview = (LinearLayout) finder.findRequiredView(source, R.id.right_rootview, "field 'rightRootview'");
        target.ivMinus = (ImageView) finder.findRequiredView(source, R.id.iv_minus, "field 'ivMinus'");
        target.etNumber = (EditText) finder.findRequiredView(source, R.id.et_number, "field 'etNumber'");
        target.ivAdd = (ImageView) finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
        target.llUseNumber = (LinearLayout) finder.findRequiredView(source, R.id.ll_use_number, "field 'llUseNumber'");
        target.tvButton = (TextView) finder.findRequiredView(source, R.id.tv_button, "field 'tvButton'");
        target.rootview = (LinearLayout) finder.findRequiredView(source, R.id.rootview, "field 'rootview'");
        target.llContent = (LinearLayout) finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
        target.emptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'emptySrc'");
        target.errorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
        // The field name differs from its id: the view with id empty goes into emptydeaultLayout,
        // which SelectGiftActivity shows when it has no coupons.
        target.emptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.empty, "field 'emptydeaultLayout'");
    }

    /**
     * Nulls the same fields that inject set, so the activity stops holding its views.
     * SelectGiftActivity's refreshView checks rootview for null, which is the state it sees after
     * this runs.
     */
    public static void reset(com.rc.nutrition365.goods.ui.SelectGiftActivity target) {
        target.view = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.rlTitleRoot = null;
        target.tvTitle = null;
        target.tvMoney = null;
        target.tv = null;
        target.tvMoneyCondition = null;
        target.leftRootview = null;
        target.tvCondition = null;
        target.tvTime = null;
        target.tvGetCoupon = null;
        target.ivAlreadyWatermark = null;
        target.rightRootview = null;
        target.ivMinus = null;
        target.etNumber = null;
        target.ivAdd = null;
        target.llUseNumber = null;
        target.tvButton = null;
        target.rootview = null;
        target.llContent = null;
        target.emptySrc = null;
        target.errorMessage = null;
        target.emptydeaultLayout = null;
    }
}
