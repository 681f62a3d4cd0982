/*
 * Binds the six view fields of AddressManageActivity (title, add button, address list and
 * empty-state views) to views found by resource id in the given source, and nulls them again.
 * ButterKnife finds this class when the activity calls ButterKnife.inject or reset.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class AddressManageActivity$$ViewInjector {
    /**
     * Each view is required, so the layout must contain every id here. The quoted string names the
     * field in the failure message.
     */
    public static void inject(ButterKnife.Finder finder, final AddressManageActivity target, Object source) {
        target.tv_title = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tv_title'");
        target.tv_extra = (TextView) finder.findRequiredView(source, R.id.tv_extra_item, "field 'tv_extra'");
        target.mLvAddress = (ListView) finder.findRequiredView(source, R.id.lv_address, "field 'mLvAddress'");
        target.errorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
        target.emptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.emptydeault_layout, "field 'emptydeaultLayout'");
        target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
    }

    /**
     * After this, mLvAddress is null, and refreshAddressList uses that to return early when a
     * reply arrives after onDestroy.
     */
    public static void reset(AddressManageActivity target) {
        target.tv_title = null;
        target.tv_extra = null;
        target.mLvAddress = null;
        target.errorMessage = null;
        target.emptydeaultLayout = null;
        target.mEmptySrc = null;
    }
}
