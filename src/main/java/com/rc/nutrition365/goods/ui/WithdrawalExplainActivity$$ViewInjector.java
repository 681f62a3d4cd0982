/*
 * Binds WithdrawalExplainActivity's title-bar views to its fields and nulls them on reset.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class WithdrawalExplainActivity$$ViewInjector {
    /**
     * Uses the same title-bar ids as WithdrawalActivity's injector but without fl or tv_button.
     * Each is required, so a layout lacking one throws and names the quoted field.
     */
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.WithdrawalExplainActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.rlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
    }

    /**
     * Clears the five injected fields so the activity stops referencing its views.
     */
    public static void reset(com.rc.nutrition365.goods.ui.WithdrawalExplainActivity target) {
        target.ivBackItem = null;
        target.view = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.rlTitleRoot = null;
    }
}
