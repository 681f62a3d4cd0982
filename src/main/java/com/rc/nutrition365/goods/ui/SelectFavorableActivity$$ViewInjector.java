/*
 * Binds the seven views of SelectFavorableActivity by id on inject and sets the same seven fields
 * to null on reset. No click listeners are set here.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class SelectFavorableActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SelectFavorableActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        // view is stored as a plain View without a cast, so any widget type under that id fits.
        target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvExtraItem = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tvExtraItem'");
        target.rlTitleRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_root, "field 'rlTitleRoot'");
        target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.tvButton = (TextView) finder.findRequiredView(source, R.id.tv_button, "field 'tvButton'");
    }

    public static void reset(SelectFavorableActivity target) {
        target.ivBackItem = null;
        target.view = null;
        target.tvTitleItem = null;
        target.tvExtraItem = null;
        target.rlTitleRoot = null;
        target.listview = null;
        target.tvButton = null;
    }
}
