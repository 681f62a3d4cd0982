/*
 * Butter Knife view binding for `AutonymCertificationResultDialog`. `inject` finds four required
 * views in source by id and assigns them straight to the dialog's package-private fields, and
 * `reset` clears them again.
 */
package com.rc.nutrition365.helper.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class AutonymCertificationResultDialog$$ViewInjector {
    /**
     * The quoted field names only label the error Butter Knife raises when a required id is
     * missing from source.
     */
    public static void inject(ButterKnife.Finder finder, final AutonymCertificationResultDialog target, Object source) {
        target.ivStatus = (ImageView) finder.findRequiredView(source, R.id.iv_status, "field 'ivStatus'");
        target.tvResult = (TextView) finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
        target.tvHint = (TextView) finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
        target.mRoot = (LinearLayout) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    }

    public static void reset(AutonymCertificationResultDialog target) {
        target.ivStatus = null;
        target.tvResult = null;
        target.tvHint = null;
        target.mRoot = null;
    }
}
