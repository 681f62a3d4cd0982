/*
 * Binds the eight view fields of WithdrawalResultActivity to their layout views by id, and clears
 * them again. inject must run before any of those fields is read, and reset sets every one back to
 * null.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;
import com.rc.nutrition365.nutrition365.view.NestListView;

/**
 * <p>代码自动生成</p>
 */
public class WithdrawalResultActivity$$ViewInjector {
    /**
     * Each lookup goes through ButterKnife's Finder, which fails when the id is not found in
     * source. The quoted field name only labels that failure. The casts follow the field types, so
     * a layout view of another class also fails here.
     */
    public static void inject(ButterKnife.Finder finder, final WithdrawalResultActivity target, Object source) {
        target.ivBackItem = (ImageView) finder.findRequiredView(source, R.id.iv_back_item, "field 'ivBackItem'");
        target.tvTitleItem = (TextView) finder.findRequiredView(source, R.id.tv_title_item, "field 'tvTitleItem'");
        target.tvButton = (TextView) finder.findRequiredView(source, R.id.tv_button, "field 'tvButton'");
        target.mRoot = (LinearLayout) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mTvReason = (TextView) finder.findRequiredView(source, R.id.tv_reason, "field 'mTvReason'");
        target.mIvIcon = (ImageView) finder.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon'");
        target.mTvTypeTip = (TextView) finder.findRequiredView(source, R.id.tv_type_tip, "field 'mTvTypeTip'");
        target.mNestListView = (NestListView) finder.findRequiredView(source, R.id.listview, "field 'mNestListView'");
    }

    /**
     * Once this runs, refreshView in the activity sees a null mRoot and skips all its updates.
     */
    public static void reset(WithdrawalResultActivity target) {
        target.ivBackItem = null;
        target.tvTitleItem = null;
        target.tvButton = null;
        target.mRoot = null;
        target.mTvReason = null;
        target.mIvIcon = null;
        target.mTvTypeTip = null;
        target.mNestListView = null;
    }
}
