/*
 * Wires VIPActivity's title-bar views and content frame to its fields, and clears them again.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class VIPActivity$$ViewInjector {
    /**
     * Each lookup is required, so ButterKnife throws if the source lacks that id and names the
     * quoted field; each cast fails if the layout uses a different widget type.
     */
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.ui.VIPActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.rlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
        target.fl = (FrameLayout) finder.findRequiredView(source, R.id.fl, "field 'fl'");
    }

    /**
     * Sets every injected field back to null; VIPActivity.onDestroy reaches this through
     * ButterKnife.reset.
     */
    public static void reset(com.rc.nutrition365.goods.ui.VIPActivity target) {
        target.ivBackItem = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.rlTitleRoot = null;
        target.fl = null;
    }
}
