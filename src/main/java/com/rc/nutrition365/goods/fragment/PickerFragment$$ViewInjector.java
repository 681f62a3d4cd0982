/*
 * Binds and releases the seven view fields of PickerFragment. inject finds each view by resource
 * id in the source through the ButterKnife finder, casts it to the field's widget type and assigns
 * it, and reset sets the same fields to null. The fragment calls inject in onCreateView and reset
 * in onDestroyView, so these fields are non-null only between those two calls.
 */
package com.rc.nutrition365.goods.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class PickerFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.rc.nutrition365.goods.fragment.PickerFragment target, Object source) {
        // Each lookup is required; the quoted field name is the label the finder reports if that
        // view is missing.
        target.mEtPickerShopName = (EditText) finder.findRequiredView(source, R.id.et_picker_shop_name, "field 'mEtPickerShopName'");
        target.mBtCancel = (Button) finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
        target.mRlEmptyData = (RelativeLayout) finder.findRequiredView(source, R.id.rl_empty_data, "field 'mRlEmptyData'");
        target.mListview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
        target.mEmptySrc = (ImageView) finder.findRequiredView(source, R.id.empty_src, "field 'mEmptySrc'");
        target.mErrorMessage = (TextView) finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
        target.mEmptydeaultLayout = (FrameLayout) finder.findRequiredView(source, R.id.emptydeault_layout, "field 'mEmptydeaultLayout'");
    }

    public static void reset(com.rc.nutrition365.goods.fragment.PickerFragment target) {
        target.mEtPickerShopName = null;
        target.mBtCancel = null;
        target.mRlEmptyData = null;
        target.mListview = null;
        target.mEmptySrc = null;
        target.mErrorMessage = null;
        target.mEmptydeaultLayout = null;
    }
}
