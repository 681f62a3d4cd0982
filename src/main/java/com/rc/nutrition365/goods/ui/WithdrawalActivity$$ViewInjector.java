/*
 * Binds WithdrawalActivity's title bar, a plain view, the content frame and a bottom button to its
 * fields, and clears them again.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class WithdrawalActivity$$ViewInjector {
    /**
     * Every lookup is required, so a missing id throws and names the quoted field.
     */
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.WithdrawalActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        // This one needs no cast because the field is declared as a plain View.
        target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.rlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
        target.fl = (FrameLayout) finder.findRequiredView(source, R.id.fl, "field 'fl'");
        target.tvButton = (TextView) finder.findRequiredView(source, R.id.tv_button, "field 'tvButton'");
    }

    /**
     * Clears all seven fields. WithdrawalActivity.onDestroy reaches this through ButterKnife.reset
     * after unregistering from EventBus.
     */
    public static void reset(com.rc.nutrition365.goods.ui.WithdrawalActivity target) {
        target.ivBackItem = null;
        target.view = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.rlTitleRoot = null;
        target.fl = null;
        target.tvButton = null;
    }
}
