/*
 * Binds the back icon, title, extra text and fragment container of SelectorWarehouseActivity, and
 * clears them again.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class SelectorWarehouseActivity$$ViewInjector {
    /**
     * Reached through ButterKnife.inject(this) in initViews. Each findRequiredView fails with the
     * quoted field description if the layout lacks that id, and each cast fails if the widget type
     * differs.
     */
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.SelectorWarehouseActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.fl = (FrameLayout) finder.findRequiredView(source, R.id.fl, "field 'fl'");
    }

    /**
     * Reached from ButterKnife.reset in onDestroy; it leaves all four fields null.
     */
    public static void reset(com.rc.nutrition365.goods.ui.SelectorWarehouseActivity target) {
        target.ivBackItem = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.fl = null;
    }
}
