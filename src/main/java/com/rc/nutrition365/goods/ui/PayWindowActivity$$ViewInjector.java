/*
 * Binds the single menu_frame FrameLayout into PayWindowActivity.menuFrame on inject and sets it
 * back to null on reset.
 */
package com.rc.nutrition365.goods.ui;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class PayWindowActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PayWindowActivity target, Object source) {
        target.menuFrame = (FrameLayout) finder.findRequiredView(source, R.id.menu_frame, "field 'menuFrame'");
    }

    public static void reset(PayWindowActivity target) {
        target.menuFrame = null;
    }
}
