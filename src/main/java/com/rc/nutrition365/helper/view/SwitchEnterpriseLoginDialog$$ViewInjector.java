/*
 * Binds each of the twelve view fields of `SwitchEnterpriseLoginDialog` to the view with the
 * matching id inside `source`, and `reset` sets the same twelve fields back to null. `inject`
 * needs the dialog's layout to already be in `source`, or the lookups fail.
 */
package com.rc.nutrition365.helper.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rc.nutrition365.R;

public class SwitchEnterpriseLoginDialog$$ViewInjector {
    /**
     * Each `findRequiredView` call throws if the id is not found, and the quoted field name is
     * used in that error. The cast that follows throws if the view found has another class, so
     * each field's type must match its layout element.
     */
    public static void inject(ButterKnife.Finder finder, final SwitchEnterpriseLoginDialog target, Object source) {
        target.mIbClose = (ImageView) finder.findRequiredView(source, R.id.ib_close, "field 'mIbClose'");
        // The divider lines stay plain `View`, so they need no cast. The same holds for `mLine2`
        // and `mLine3`.
        target.mLine1 = finder.findRequiredView(source, R.id.line1, "field 'mLine1'");
        target.mEtEnterpriseAccount = (EditText) finder.findRequiredView(source, R.id.et_enterprise_account, "field 'mEtEnterpriseAccount'");
        target.mRlEnterpriseAccount = (RelativeLayout) finder.findRequiredView(source, R.id.rl_enterprise_account, "field 'mRlEnterpriseAccount'");
        target.mLine2 = finder.findRequiredView(source, R.id.line2, "field 'mLine2'");
        target.mEtPwd = (EditText) finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
        target.mRlEnterprisePassword = (RelativeLayout) finder.findRequiredView(source, R.id.rl_enterprise_password, "field 'mRlEnterprisePassword'");
        target.mLine3 = finder.findRequiredView(source, R.id.line3, "field 'mLine3'");
        target.mBtNext = (Button) finder.findRequiredView(source, R.id.bt_next, "field 'mBtNext'");
        target.mTvEnterprise = (TextView) finder.findRequiredView(source, R.id.tv_enterprise, "field 'mTvEnterprise'");
        target.mTvSwitchLoginPersonal = (TextView) finder.findRequiredView(source, R.id.tv_switch_login_personal, "field 'mTvSwitchLoginPersonal'");
        target.mTvForgetPwd = (TextView) finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'mTvForgetPwd'");
    }

    /**
     * After this, any code that still touches these fields gets a `NullPointerException`. That
     * includes pending listeners, so it should only run once the dialog is done with its views.
     */
    public static void reset(SwitchEnterpriseLoginDialog target) {
        target.mIbClose = null;
        target.mLine1 = null;
        target.mEtEnterpriseAccount = null;
        target.mRlEnterpriseAccount = null;
        target.mLine2 = null;
        target.mEtPwd = null;
        target.mRlEnterprisePassword = null;
        target.mLine3 = null;
        target.mBtNext = null;
        target.mTvEnterprise = null;
        target.mTvSwitchLoginPersonal = null;
        target.mTvForgetPwd = null;
    }
}
