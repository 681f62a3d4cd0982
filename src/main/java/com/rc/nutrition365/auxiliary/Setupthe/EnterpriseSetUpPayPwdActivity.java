/*
 * Runs a multi-step screen for changing or resetting the login password and for setting the
 * payment password. The step is picked by an int type passed in the launching intent. Every step
 * reuses the same two text fields and button, relabelled by setupForType. Tapping the button
 * dispatches on the type to a check that calls the server; when the JSON code is 1000 it either
 * starts this activity again for the next step or finishes. Values from earlier steps (old
 * password, email, verification code) reach later steps as intent extras built by the newIntentFor
 * methods.
 */
package com.rc.nutrition365.auxiliary.Setupthe;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.account.baseui.ActionBarActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class EnterpriseSetUpPayPwdActivity extends ActionBarActivity {


    /**
     * Holds the email in code-verification steps and the first (new or old) password in password
     * steps; every step reads its main input from here.
     */
    @InjectView(R.id.et_email)
    EditText mEtMail;
    /**
     * Holds the verification code in email steps and the repeated password in password steps.
     */
    @InjectView(R.id.et_pwd)
    EditText mEtPwd;


    /**
     * Tapped to request an emailed code; TimeCount rewrites its text with the remaining seconds
     * and blocks clicks while counting.
     */
    @InjectView(R.id.tv_verification_code)
    TextView mTvVerificationCode;
    @InjectView(R.id.tv_next)
    TextView mTvNext;

    @InjectView(R.id.line)
    View mLine;
    @InjectView(R.id.rl_verification_code)
    RelativeLayout mRlVerificationCode;


    /**
     * Shown after a code is sent, naming the mailbox to check; updateNextButton hides it again on
     * any later edit to either field.
     */
    @InjectView(R.id.tv_email_query)
    TextView mTvEmailQuery;


    /**
     * Intent extra keys; the three string extras carry results of an earlier step into the next
     * instance of this activity.
     */
    public static final String EXTRA_TYPE = "TYPE";
    public static final String EXTRA_OLD_EMAIL = "old_eamil";
    public static final String EXTRA_OLD_CODE = "old_code";
    public static final String EXTRA_OLD_PAY_PWD = "old_pay_pwd";

    /**
     * Step codes stored under EXTRA_TYPE; setupForType and onClick compare against them by value,
     * so a code matching none of them gets an empty title and a button that does nothing.
     */
    public static final int TYPE_CHANGE_LOGIN_PWD = 294;//修改登录密码

    public static final int TYPE_VERIFY_OLD_LOGIN_PWD = 295;//请输入登录密码

    public static final int TYPE_FORGET_LOGIN_PWD = 296;//忘记登录密码
    public static final int TYPE_UNUSED_297 = 297;


    public static final int TYPE_RESET_LOGIN_PWD = 304;//重设登录密码

    public static final int TYPE_FORGET_LOGIN_PWD_CODE = 305;//忘记登录密码

    public static final int TYPE_SET_PAY_PWD = 306;//设置支付密码

    public static final int TYPE_SET_PAY_PWD_CODE = 307;//设置支付密码


    /**
     * Step of this instance; read from the intent in setupForType and checked by onClick and
     * updateNextButton.
     */
    public int mType;


    /**
     * mEmail and mVerifyCode are refreshed from the fields on every edit and before each request;
     * the async callbacks read them when building the next step's intent.
     */
    private String mEmail;
    private String mVerifyCode;
    /**
     * Values received from the previous step through extras, null when absent; mOldPayPwd is also
     * overwritten with the typed old login password in the verification step.
     */
    private String mOldEmail;
    private String mOldCode;
    private String mOldPayPwd;
    private TimeCount mTimeCount;
    private String mExtraValue;

    /**
     * Value before onCreate only; setupForType replaces it with the intent's value, whose fallback
     * is TYPE_CHANGE_LOGIN_PWD, not this one.
     */
    public EnterpriseSetUpPayPwdActivity() {
        this.mType = TYPE_VERIFY_OLD_LOGIN_PWD;
    }

    /**
     * Builds a launch intent carrying only the step code, for steps that need nothing from an
     * earlier one.
     */
    public static Intent newIntentForType(int type) {
        Intent intent = new Intent(ViewUtil.getContext(), EnterpriseSetUpPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Used after an emailed code is accepted; the new instance reads oldEmail and oldCode back as
     * mOldEmail and mOldCode and sends them along with the new password.
     */
    public static Intent newIntentForEmailCode(int type, String oldEmail, String oldCode) {
        Intent intent = new Intent(ViewUtil.getContext(), EnterpriseSetUpPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_OLD_EMAIL, oldEmail);
        bundle.putString(EXTRA_OLD_CODE, oldCode);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Used after the old login password is accepted; the plain old password is passed on so the
     * change step can hash and send it.
     */
    public static Intent newIntentForPayPwd(int type, String oldPayPwd) {
        Intent intent = new Intent(ViewUtil.getContext(), EnterpriseSetUpPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_OLD_PAY_PWD, oldPayPwd);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * ButterKnife.inject must run first because setupForType touches the bound views; the watchers
     * are added last, once mType is known, since updateNextButton branches on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_pay_pwd_enterprse);
        ButterKnife.inject(this);
        setupForType();
        initExtras();
        addTextWatchers();
    }

    /**
     * Both fields only recolour the next button after an edit; no validation happens while typing.
     */
    private void addTextWatchers() {

        mEtMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateNextButton();

            }
        });
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateNextButton();
            }
        });


    }


    /**
     * 300000 ms total with 1000 ms ticks gives a 300-second cooldown; the timer is built here but
     * only started once a code has been sent.
     */
    private void initExtras() {
        this.mTimeCount = new TimeCount(300000, 1000);
        this.mTvVerificationCode.setClickable(true);
        mOldEmail = getIntent().getStringExtra(EXTRA_OLD_EMAIL);
        mOldCode = getIntent().getStringExtra(EXTRA_OLD_CODE);
        mOldPayPwd = getIntent().getStringExtra(EXTRA_OLD_PAY_PWD);
    }

    /**
     * Sets hints, button text, input types and length caps per step: login-password steps get an
     * 18-char cap (plus the letter/digit filter on both fields in the change and reset steps), the
     * pay-password step a 6-char numeric cap, and email steps a 6-char numeric code field.
     */
    private void setupForType() {

        String actionBarTitle = "";

        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_CHANGE_LOGIN_PWD);

        this.mTvVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        if (mType == TYPE_CHANGE_LOGIN_PWD) {// 修改登录密码
            actionBarTitle = "修改登录密码";
            mTvNext.setText("确定");
            mEtMail.setHint("请输入新的6-18位字符密码");
            mEtPwd.setHint("请再次输入6-18位字符密码");
            mTvVerificationCode.setVisibility(View.GONE);
            mEtMail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            mLine.setVisibility(View.GONE);
            mEtMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The 18-char cap and this filter bound only the upper end and the characters; the
            // lower bound is left to DataUtils.checkPassword on submit.
            addLetterDigitFilter(mEtMail);
            addLetterDigitFilter(mEtPwd);
        } else if (mType == TYPE_VERIFY_OLD_LOGIN_PWD) {// 请输入登录密码
            actionBarTitle = "修改登录密码";
            mEtMail.setHint("请输入旧密码");
            mTvNext.setText("下一步");
            mEtMail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            // Only the old-password field stays visible, which is why updateNextButton checks just
            // mEtMail in this step.
            mRlVerificationCode.setVisibility(View.GONE);
            // The right action-bar text opens the forgotten-password email step.
            getRightText().setVisibility(View.VISIBLE);
            getRightText().setText("忘记密码");
            mEtMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(EnterpriseSetUpPayPwdActivity.newIntentForType(TYPE_FORGET_LOGIN_PWD));

                }
            });
        } else if (mType == TYPE_FORGET_LOGIN_PWD) {// 忘记登录密码
            actionBarTitle = "忘记密码";
            mTvNext.setText("下一步");
            mEtMail.setHint("请输入登录邮箱");
            mEtPwd.setHint("请输入验证码");
            mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else if (mType == TYPE_RESET_LOGIN_PWD) { // 忘记密码
            actionBarTitle = "忘记密码";
            mTvNext.setText("确定");
            mEtMail.setHint("请输入新的6-18位字符密码");
            mEtPwd.setHint("请再次输入6-18位字符密码");
            mTvVerificationCode.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mEtMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtMail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            addLetterDigitFilter(mEtMail);
            addLetterDigitFilter(mEtPwd);

        } else if (mType == TYPE_FORGET_LOGIN_PWD_CODE) {// 忘记登录密码验证
            actionBarTitle = "忘记密码";
            mTvNext.setText("下一步");
            mEtMail.setHint("请输入登录邮箱");
            mEtPwd.setHint("请输入验证码");
            mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else if (mType == TYPE_SET_PAY_PWD) {// 设置支付密码
            actionBarTitle = "设置支付密码";
            mTvNext.setText("确定");
            mEtMail.setHint("请输入6位字符密码");
            mEtPwd.setHint("请再次输入6位字符密码");
            mTvVerificationCode.setVisibility(View.GONE);
            // Numeric password input capped at 6, matching the exact-length check in
            // submitSetPayPwd.
            mEtMail.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mEtMail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mLine.setVisibility(View.GONE);

        } else if (mType == TYPE_SET_PAY_PWD_CODE) {// 忘记支付密码验证
            actionBarTitle = "设置支付密码";
            mTvNext.setText("下一步");
            mEtMail.setHint("请输入登录邮箱");
            mEtPwd.setHint("请输入验证码");
            mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);

        }
        updateTitle(actionBarTitle);
    }

    /**
     * TYPE_FORGET_LOGIN_PWD_CODE and TYPE_SET_PAY_PWD_CODE both go to verifyCodeForPayPwd and so
     * lead to the pay-password step; TYPE_FORGET_LOGIN_PWD goes to verifyCodeForReset and the
     * login reset step.
     */
    @OnClick({R.id.tv_verification_code, R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verification_code://发送验证码
                sendVerificationCode();
                break;
            case R.id.tv_next://下一步
                if (mType == TYPE_CHANGE_LOGIN_PWD) {// 修改登录密码
                    submitChangeLoginPwd();
                } else if (mType == TYPE_VERIFY_OLD_LOGIN_PWD) {// 旧密码校验
                    // In this step mEtMail holds the old login password; it is kept in mOldPayPwd
                    // so the success callback can forward it.
                    mOldPayPwd = mEtMail.getText().toString();
                    // An empty entry is reported before a length problem, since each outcome is
                    // checked in turn.
                    if ((DataUtils.checkPassword(mOldPayPwd) == DataUtils.PWD_EMPTY)) {
                        ToastUtils.show(this, "请输入登录密码", Toast.LENGTH_SHORT);
                        return;
                    }
                    if ((DataUtils.checkPassword(mOldPayPwd) == DataUtils.PWD_LENGTH_ERROR)) {
                        ToastUtils.show(this, "请输入新的6-18位字符密码", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only an MD5 hash (UTF-8) of the old password is sent; code 1000 opens the
                    // change step with the plain password as an extra, other codes show the server
                    // message, and a non-200 status shows the raw body.
                    ServiceEngine.getInstance().getApiCommon().checkLoginPassword(MD5Util.md5(mOldPayPwd, "UTF-8"), new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String body, JSONObject response) {
                            if (statusCode == 200) {
                                try {
                                    int code = response.getInt("code");
                                    if (code == 1000) {
                                        startActivity(EnterpriseSetUpPayPwdActivity.newIntentForPayPwd(TYPE_CHANGE_LOGIN_PWD, mOldPayPwd));
                                    } else {
                                        ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, response.getString("message") + "", Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, body, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else if (mType == TYPE_FORGET_LOGIN_PWD) {
                    verifyCodeForReset();
                } else if (mType == TYPE_RESET_LOGIN_PWD) {
                    submitResetLoginPwd();
                } else if (mType == TYPE_FORGET_LOGIN_PWD_CODE) {
                    verifyCodeForPayPwd();
                } else if (mType == TYPE_SET_PAY_PWD) {// 设置支付密码
                    submitSetPayPwd();
                } else if (mType == TYPE_SET_PAY_PWD_CODE) {
                    verifyCodeForPayPwd();

                }
                break;
        }
    }

    // 设置支付密码
    private void submitSetPayPwd() {
        // Checks run in order: empty, empty confirm, mismatch, then length. For example, "12345"
        // entered twice passes the first three and fails on length with the 6-digit message, while
        // "123456" twice goes on to the request.
        String pwd = mEtMail.getText().toString().trim();
        String pwdConfirm = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, "请输入支付密码", Toast.LENGTH_SHORT);
            return;
        } else if (TextUtils.isEmpty(pwdConfirm)) {
            ToastUtils.show(this, "请再次输入支付密码", Toast.LENGTH_SHORT);
            return;
        } else if (!pwd.equals(pwdConfirm)) {
            ToastUtils.show(this, "两次输入支付密码不一致", Toast.LENGTH_SHORT);
            return;
        } else if (pwd.length() == 6 && pwdConfirm.length() == 6) {
        } else {
            ToastUtils.show(this, "支付密码为6位数字", Toast.LENGTH_SHORT);
            return;
        }
        // Sends both hashed entries with the email and code from the previous step. On code 1000
        // it marks the password as set, opens LaunchActivity with 4 and finishes; a non-200 status
        // shows nothing.
        ServiceEngine.getInstance().getApiCommon().resetPayPassword(MD5Util.md5(pwd, "UTF-8"),
                MD5Util.md5(pwdConfirm, "UTF-8"), mOldCode, "", mOldEmail, new ResponseHandler() {

                    @Override
                    public void onResponse(int statusCode, String body, JSONObject response) {
                        if (statusCode == 200) {
                            try {
                                int code = response.getInt("code");
                                if (code == 1000) {
                                    KeyBoardUtil.closeKeyboard(mEtMail, EnterpriseSetUpPayPwdActivity.this);// 隐藏键盘
                                    DataManager.getInstance().setPasswordSet(true);
                                    ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, "修改支付密码成功", Toast.LENGTH_SHORT);
                                    startActivity(LaunchActivity.newIntent(4));
                                    finish();
                                } else {
                                    ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage() + "");
                            }
                        }
                    }
                });
    }

    // 重设登录密码
    private void submitResetLoginPwd() {
        // Same validation order as submitChangeLoginPwd, but authorised by the email and code
        // carried in from the verification step rather than by an old password; success opens
        // LaunchActivity with 0 instead of 4.
        String pwd = mEtMail.getText().toString().trim();
        String pwdConfirm = mEtPwd.getText().toString().trim();
        if ((DataUtils.checkPassword(pwd) == DataUtils.PWD_EMPTY)) {
            ToastUtils.show(this, "请输入登录密码", Toast.LENGTH_SHORT);
            return;
        }
        if ((DataUtils.checkPassword(pwdConfirm) == DataUtils.PWD_EMPTY)) {
            ToastUtils.show(this, "请再次输入登录密码", Toast.LENGTH_SHORT);
            return;
        }
        if ((DataUtils.checkPassword(pwd) == DataUtils.PWD_LENGTH_ERROR)) {
            ToastUtils.show(this, "请输入新的6-18位字符密码", Toast.LENGTH_SHORT);
            return;
        }
        if ((DataUtils.checkPassword(pwdConfirm) == DataUtils.PWD_LENGTH_ERROR)) {
            ToastUtils.show(this, "请再次输入的6-18位字符密码", Toast.LENGTH_SHORT);
            return;
        }
        if (!pwd.equals(pwdConfirm)) {
            ToastUtils.show(this, "两次输入支付密码不一致", Toast.LENGTH_SHORT);
            return;
        }
        ServiceEngine.getInstance().getApiCommon().resetLoginPassword(MD5Util.md5(pwd, "UTF-8"),
                MD5Util.md5(pwdConfirm, "UTF-8"), mOldCode, mOldEmail, new ResponseHandler() {

                    @Override
                    public void onResponse(int statusCode, String body, JSONObject response) {
                        if (statusCode == 200) {
                            try {
                                int code = response.getInt("code");
                                if (code == 1000) {
                                    KeyBoardUtil.closeKeyboard(mEtMail, EnterpriseSetUpPayPwdActivity.this);// 隐藏键盘
                                    DataManager.getInstance().setPasswordSet(true);
                                    ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, "修改登录密码成功", Toast.LENGTH_SHORT);
                                    startActivity(LaunchActivity.newIntent(0));
                                    finish();
                                } else {
                                    ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage() + "");
                            }
                        }
                    }
                });
    }

    //  忘记登录密码验证验证码
    private void verifyCodeForReset() {
        // Requires both fields non-empty, then a valid email format, before the server checks the
        // code. On code 1000 the next instance gets the email and code so submitResetLoginPwd can
        // send them. Any non-200 status shows the same fixed timeout message whatever the cause.
        if (validateEmailAndCode()) {
            if (!DataUtils.isEmail(mEmail)) {
                ToastUtils.show(this, "请输入正确的邮箱账号", Toast.LENGTH_SHORT);
                return;
            }
            ServiceEngine.getInstance().getApiCommon().checkMailCode(mEmail,
                    mVerifyCode, new ResponseHandler() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onResponse(int statusCode, String body,
                                               JSONObject response) {
                            if (statusCode == 200) {
                                try {
                                    int code = response.getInt("code");
                                    if (code == 1000) {
                                        startActivity(EnterpriseSetUpPayPwdActivity.newIntentForEmailCode(TYPE_RESET_LOGIN_PWD, mEmail, mVerifyCode));
                                    } else {
                                        ToastUtils.show(EnterpriseSetUpPayPwdActivity.this,
                                                response.getString("message"),
                                                Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.show(EnterpriseSetUpPayPwdActivity.this,
                                        "服务器请求超时", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    //  验证验证码后进入设置支付密码
    private void verifyCodeForPayPwd() {
        // Same checks and request as verifyCodeForReset; only the next step differs, here
        // TYPE_SET_PAY_PWD.
        if (validateEmailAndCode()) {
            if (!DataUtils.isEmail(mEmail)) {
                ToastUtils.show(this, "请输入正确的邮箱账号", Toast.LENGTH_SHORT);
                return;
            }
            ServiceEngine.getInstance().getApiCommon().checkMailCode(mEmail,
                    mVerifyCode, new ResponseHandler() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onResponse(int statusCode, String body,
                                               JSONObject response) {
                            if (statusCode == 200) {
                                try {
                                    int code = response.getInt("code");
                                    if (code == 1000) {
                                        startActivity(EnterpriseSetUpPayPwdActivity.newIntentForEmailCode(TYPE_SET_PAY_PWD, mEmail, mVerifyCode));
                                    } else {
                                        ToastUtils.show(EnterpriseSetUpPayPwdActivity.this,
                                                response.getString("message"),
                                                Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.show(EnterpriseSetUpPayPwdActivity.this,
                                        "服务器请求超时", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }


    // 修改登录密码
    private void submitChangeLoginPwd() {

        // Trimmed before checking, so surrounding spaces never count toward length or equality.
        String pwd = mEtMail.getText().toString().trim();
        String pwdConfirm = mEtPwd.getText().toString().trim();
        if ((DataUtils.checkPassword(pwd) == DataUtils.PWD_EMPTY)) {
            ToastUtils.show(this, "请输入登录密码", Toast.LENGTH_SHORT);
            return;
        }
        if ((DataUtils.checkPassword(pwdConfirm) == DataUtils.PWD_EMPTY)) {
            ToastUtils.show(this, "请再次输入登录密码", Toast.LENGTH_SHORT);
            return;
        }
        if ((DataUtils.checkPassword(pwd) == DataUtils.PWD_LENGTH_ERROR)) {
            ToastUtils.show(this, "请输入新的6-18位字符密码", Toast.LENGTH_SHORT);
            return;
        }
        if ((DataUtils.checkPassword(pwdConfirm) == DataUtils.PWD_LENGTH_ERROR)) {
            ToastUtils.show(this, "请再次输入的6-18位字符密码", Toast.LENGTH_SHORT);
            return;
        }
        if (!pwd.equals(pwdConfirm)) {
            ToastUtils.show(this, "两次输入登录密码不一致", Toast.LENGTH_SHORT);
            return;
        }
        // Sends only when an old password was forwarded; without one, as when opened through
        // newIntentForType, the tap ends here with no message.
        if (!TextUtils.isEmpty(mOldPayPwd)) {
            // Old, new and confirm values are each hashed; success marks the password as set and
            // opens LaunchActivity with 4.
            ServiceEngine.getInstance().getApiCommon().updateLoginPassword(MD5Util.md5(mOldPayPwd, "UTF-8"),
                    MD5Util.md5(pwd, "UTF-8"), MD5Util.md5(pwdConfirm, "UTF-8"), new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String body, JSONObject response) {
                            if (statusCode == 200) {
                                try {
                                    int code = response.getInt("code");
                                    if (code == 1000) {
                                        KeyBoardUtil.closeKeyboard(mEtMail, EnterpriseSetUpPayPwdActivity.this);// 隐藏键盘
                                        DataManager.getInstance().setPasswordSet(true);
                                        ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, "设置登录密码成功", Toast.LENGTH_SHORT);
                                        startActivity(LaunchActivity.newIntent(4));
                                        finish();
                                    } else {
                                        ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Stores the trimmed texts in mEmail and mVerifyCode as a side effect, so the callers' later
     * format check and request use exactly these values; returns false after a toast on the first
     * empty field.
     */
    public boolean validateEmailAndCode() {
        mEmail = mEtMail.getText().toString().trim();
        mVerifyCode = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(mEmail)) {
            ToastUtils.show(this, "请输入手机号码", Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(mVerifyCode)) {
            ToastUtils.show(this, "请输入验证码", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Only swaps the button background between red and gray; the button stays clickable either
     * way, and the submit methods repeat their own checks.
     */
    public void updateNextButton() {

        mEmail = mEtMail.getText().toString().trim();
        mVerifyCode = mEtPwd.getText().toString().trim();
        mTvEmailQuery.setVisibility(View.GONE);
        if (mType == TYPE_VERIFY_OLD_LOGIN_PWD) {
            if (!TextUtils.isEmpty(mEmail)) {
                mTvNext.setBackgroundResource(R.drawable.bt_solid_red_corners);
            } else {
                mTvNext.setBackgroundResource(R.drawable.bt_solid_gray_corners);
            }
        } else {
            if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mVerifyCode)) {
                mTvNext.setBackgroundResource(R.drawable.bt_solid_red_corners);
            } else {
                mTvNext.setBackgroundResource(R.drawable.bt_solid_gray_corners);
            }
        }
    }

    /**
     * Clears the stored account password, posts an LMEvent with 1000002, opens
     * PersonalDataActivity and closes this screen; synchronized makes overlapping calls on this
     * instance run one at a time.
     */
    public synchronized void onSaveSuccess() {
        DataManager.getInstance().getAccountInfo().setPassword("");
        EventBus.getDefault().post(new LMEvent(1000002, ""));
        Intent intent = new Intent(this, PersonalDataActivity.class);
        startActivity(intent);
        Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Requires a well-formed email. On code 1000 it shows where to look and starts the countdown,
     * whose first tick blocks further requests. A non-200 reply shows nothing; a failure while
     * reading the JSON is only logged.
     */
    public void sendVerificationCode() {
        mEmail = mEtMail.getText().toString().trim();
        if (!DataUtils.isEmail(mEmail)) { //邮箱填写不正确
            ToastUtils.show(this, "请输入正确的邮箱号码", Toast.LENGTH_SHORT);
            return;
        }
        ServiceEngine.getInstance().getApiCommon().sendMailCode(mEmail, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String body, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            mTvEmailQuery.setVisibility(View.VISIBLE);
                            mTvEmailQuery.setText("请前往" + mEmail + "查看验证码");
                            mTimeCount.start();
                        } else {
                            ToastUtils.show(EnterpriseSetUpPayPwdActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating this screen's views after it is destroyed; the null
        // check makes a repeated call harmless.
        if (this.mTimeCount != null) {
            this.mTimeCount.cancel();
            this.mTimeCount = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps only ASCII letters and digits. Each pass deletes the first disallowed character and
     * stops, because the indexes of content are stale after the edit. Editing s makes Android call
     * afterTextChanged again, so "ab#c!" loses '#' on one pass and '!' on the next.
     */
    public void addLetterDigitFilter(EditText text) {
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 只保留字母和数字,删除输入的其他字符
                try {
                    String content = s.toString();
                    for (int i = 0; i < content.length(); i++) {
                        char c = content.charAt(i);
                        if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
                            s.delete(i, i + 1);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }


    /**
     * Countdown driving the code button: each tick disables and relabels it, and finishing
     * re-enables it with a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mTvVerificationCode.setText("重新获取");
            mTvVerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mTvVerificationCode.setClickable(false);
            // For example, 299400 ms left gives 299 by integer division, shown as "299秒".
            mTvVerificationCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void finish() {
        // Every path that ends the screen through finish, including the success callbacks, hides
        // the keyboard first.
        KeyBoardUtil.closeKeyboard(mEtMail, this);
        super.finish();
    }

}
