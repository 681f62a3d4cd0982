/*
 * Account security screen with three rows: back closes it, and the other two both open
 * SetUpPayPwdActivity. The phone row passes the old-phone type. The pay password row picks its
 * type from the password flag in DataManager's account info. All clicks go through one switch on
 * view ids, wired to the rows found in initViews.
 */
package com.rc.nutrition365.auxiliary.Setupthe;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;

/**
 * 账号安全：更换绑定手机、设置或修改支付密码
 */
public class AccountSafetyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout phoneLayout;
    private LinearLayout payPwdLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safety;
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_update_phone);
        payPwdLayout = (LinearLayout) findViewById(R.id.ll_pay_pwd);
        ((TextView) findViewById(R.id.text)).setText("账号安全");
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        payPwdLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_update_phone:
                // SetUpPayPwdActivity learns which flow to run only from the type passed to
                // createIntent.
                startActivity(SetUpPayPwdActivity.createIntent(SetUpPayPwdActivity.TYPE_UPDATE_PHONE_OLD));
                break;
            // getAccountInfo is dereferenced directly, so account info must be present in
            // DataManager when this row is tapped.
            case R.id.ll_pay_pwd:
                // 已设置过支付密码时修改，否则先验证手机再设置
                startActivity(SetUpPayPwdActivity.createIntent(
                        DataManager.getInstance().getAccountInfo().isPasswordSet()
                                ? SetUpPayPwdActivity.TYPE_MODIFY_PAY_PWD
                                : SetUpPayPwdActivity.TYPE_SET_PAY_PWD_VERIFY));
                break;
        }
    }
}
