/*
 * Binds ten views of ExpressFragment's layout to its fields and clears them again. inject looks up
 * each id through the finder and casts the view to the field's widget type. reset sets the same
 * ten fields back to null, so the fragment holds no views once its view is torn down.
 */
package com.rc.nutrition365.goods.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

// Injector for com.rc.nutrition365.goods.fragment.ExpressFragment
public class ExpressFragment$$ViewInjector {
    /**
     * Each lookup is required, so a layout missing any of these ids fails here rather than leaving
     * a field null. The failure message names the quoted field. source is the inflated root view
     * that the fragment passes in.
     */
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.ExpressFragment target, Object source) {
        target.tvAddressTips = (TextView) finder.findRequiredView(source, R.id.tv_address_tips, "field 'tvAddressTips'");
        target.ivJuptEmpty = (ImageView) finder.findRequiredView(source, R.id.iv_jupt_empty, "field 'ivJuptEmpty'");
        target.rlJumpAddNewAddress = (RelativeLayout) finder.findRequiredView(source, R.id.rl_jump_add_new_address, "field 'rlJumpAddNewAddress'");
        target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.rlJumpZiti = (RelativeLayout) finder.findRequiredView(source, R.id.rl_jump_ziti, "field 'rlJumpZiti'");
        target.tvShopName = (TextView) finder.findRequiredView(source, R.id.tv_shop_name, "field 'tvShopName'");
        target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.errorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
        target.emptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.emptydeault_layout, "field 'emptydeaultLayout'");
        target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
    }

    /**
     * Clears exactly the fields that inject assigns. A field added to one method needs the
     * matching line in the other.
     */
    public static void reset(com.rc.nutrition365.goods.fragment.ExpressFragment target) {
        target.tvAddressTips = null;
        target.ivJuptEmpty = null;
        target.rlJumpAddNewAddress = null;
        target.listview = null;
        target.rlJumpZiti = null;
        target.tvShopName = null;
        target.scrollView = null;
        target.errorMessage = null;
        target.emptydeaultLayout = null;
        target.mEmptySrc = null;
    }
}
