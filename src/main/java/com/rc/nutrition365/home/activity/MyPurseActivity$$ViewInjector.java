/*
 * Binds the wallet screen's view fields to the views in its layout, and clears them again, through
 * ButterKnife's generated inject and reset pair for MyPurseActivity. inject has to run after the
 * layout is set, because each lookup searches the source for a view id. reset drops every
 * reference that inject set.
 */
package com.rc.nutrition365.home.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class MyPurseActivity$$ViewInjector {
    /**
     * Looks up each id in source through the finder and casts the view to the field's type.
     * findRequiredView fails with the quoted field description if an id is missing, so a layout
     * without any one of these ids stops injection. v_view_1 stays a plain View and needs no cast.
     */
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.home.activity.MyPurseActivity target, Object source) {
        target.mRoot = (LinearLayout) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mIvBack = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'mIvBack'");
        target.mTvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'mTvTitle'");
        target.mTvDetail = (TextView) finder.findRequiredView(source, R.id.tv_detail_item, "field 'mTvDetail'");
        target.mRlWithdrawal = (RelativeLayout) finder.findRequiredView(source, R.id.rl_withdrawal, "field 'mRlWithdrawal'");
        target.mIvWalletRule = (ImageView) finder.findRequiredView(source, R.id.iv_wallet_rule, "field 'mIvWalletRule'");
        target.mRlRecharge = (RelativeLayout) finder.findRequiredView(source, R.id.rl_recharge, "field 'mRlRecharge'");
        target.mLlWithdraw = (LinearLayout) finder.findRequiredView(source, R.id.ll_withdraw, "field 'mLlWithdraw'");
        target.mTvUseableFunds = (TextView) finder.findRequiredView(source, R.id.tv_useablefunds, "field 'mTvUseableFunds'");
        target.tvInterestRate = (TextView) finder.findRequiredView(source, R.id.tv_interest_rate, "field 'tvInterestRate'");
        target.v_view_1 = finder.findRequiredView(source, R.id.v_view_1, "field 'v_view_1'");
    }

    /**
     * Nulls the same eleven fields that inject sets. After that, mRoot is null, and
     * MyPurseActivity.updateViews returns without touching any view.
     */
    public static void reset(com.rc.nutrition365.home.activity.MyPurseActivity target) {
        target.mRoot = null;
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvDetail = null;
        target.mRlWithdrawal = null;
        target.mIvWalletRule = null;
        target.mRlRecharge = null;
        target.mLlWithdraw = null;
        target.mTvUseableFunds = null;
        target.tvInterestRate = null;
        target.v_view_1 = null;
    }
}
