/*
 * Runs a multi-step SMS-verification and six-digit pay-password flow in one screen, reused for
 * rebinding the account phone and for setting, modifying and resetting the pay password; an
 * integer extra picks the mode. setupViewsForType relabels the same two text fields and the next
 * button for the mode, and onClick routes the next button to one handler per mode. Verify steps
 * check a code with the server, then start a new instance of this activity in the follow-up mode,
 * handing over the phone and code or the old pay password through extras. Final steps submit MD5
 * hashes, update DataManager and finish. The phone and verificationCode fields are shared state,
 * rewritten by the text watchers, validateInputs and the submit methods, and read again inside
 * server callbacks.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.rc.nutrition365.account.activity.UserAgreementActivity;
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
 * 设置支付密码 <p/>
 */
public class SetUpPayPwdActivity extends ActionBarActivity {

    /**
     * Mode codes read from EXTRA_TYPE and compared only by equality. Each verify mode leads to a
     * follow-up mode: old phone to new phone, set-pwd verify to set-pwd new, modify to set-pwd
     * new, and forget verify to forget new.
     */
    public static final int TYPE_UPDATE_PHONE_OLD = 0x00000123;
    public static final int TYPE_RESERVED_304 = 0x00000130;
    public static final int TYPE_UPDATE_PHONE_NEW = 0x00000124;
    public static final int TYPE_SET_PAY_PWD_VERIFY = 0x00000125;
    public static final int TYPE_SET_PAY_PWD_NEW = 0x00000126;

    public static final int TYPE_MODIFY_PAY_PWD = 0x00000127;
    public static final int TYPE_FORGET_PAY_PWD_VERIFY = 0x00000128;
    public static final int TYPE_FORGET_PAY_PWD_NEW = 0x00000129;

    /**
     * Extra keys written by the three intent helpers and read back in setupViewsForType and
     * initData. The old-phone and old-code extras carry the phone and SMS code approved in the
     * previous step; the old-pay-pwd extra carries the plain old password from the modify step.
     */
    public static final String EXTRA_TYPE = "TYPE";
    public static final String EXTRA_OLD_PHONE = "old_phone";
    public static final String EXTRA_OLD_CODE = "old_code";
    public static final String EXTRA_OLD_PAY_PWD = "old_pay_pwd";


    /**
     * Injected by the generated view injector during ButterKnife.inject. In password modes
     * mEtPhone holds the new or old pay password and mEtVerificationCode holds the repeated
     * password, so these names fit only the phone modes.
     */
    @InjectView(R.id.et_phone)
    EditText mEtPhone;
    @InjectView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @InjectView(R.id.tv_verification_code)
    TextView mTvVerificationCode;
    @InjectView(R.id.cb_button)
    CheckBox mCbButton;
    @InjectView(R.id.user_agreement1)
    TextView mUserAgreement1;
    @InjectView(R.id.user_agreement)
    TextView mUserAgreement;
    @InjectView(R.id.tv_next)
    TextView mTvNext;
    @InjectView(R.id.ll_protocol)
    LinearLayout mLlProtocol;

    /**
     * Latest trimmed text of the two fields, rewritten on every text change, by validateInputs and
     * by the submit methods. Server callbacks read these fields when the response arrives, not
     * when the request was sent.
     */
    private String phone;
    private String verificationCode;
    /**
     * Created once in initData and started only after a code is sent; it is cancelled and cleared
     * in onDestroy.
     */
    private TimeCount timeCount;
    private String captcha;

    /**
     * Defaults to TYPE_UPDATE_PHONE_OLD, the same fallback used when the extra is missing.
     */
    public int type = TYPE_UPDATE_PHONE_OLD;


    @InjectView(R.id.line)
    View mLine;
    @InjectView(R.id.rl_verification_code)
    RelativeLayout mRlVerificationCode;

    /**
     * Copied from the intent in initData and null when the starting intent had no such extra;
     * submitSetPayPwd treats an empty oldPayPwd as setting a first pay password.
     */
    private String oldPhone;
    private String oldCode;
    private String oldPayPwd;

    /**
     * Builds the intent for a mode that needs no carried data, such as the first verify step of a
     * flow.
     */
    public static Intent createIntent(int type) {
        Intent intent = new Intent(ViewUtil.getContext(), SetUpPayPwdActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_TYPE, type);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Used after an SMS code passes checkCaptcha, so the next mode can send the already-verified
     * phone and code along with its own request.
     */
    public static Intent createIntentWithOldPhoneAndCode(int type, String oldPhone, String oldCode) {
        Intent intent = new Intent(ViewUtil.getContext(), SetUpPayPwdActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_TYPE, type);
        extras.putString(EXTRA_OLD_PHONE, oldPhone);
        extras.putString(EXTRA_OLD_CODE, oldCode);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Used by the modify flow to pass the plain old pay password into TYPE_SET_PAY_PWD_NEW, where
     * submitSetPayPwd hashes it and sends it as the old password.
     */
    public static Intent createIntentWithOldPayPwd(int type, String oldPayPwd) {
        Intent intent = new Intent(ViewUtil.getContext(), SetUpPayPwdActivity.class);
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_TYPE, type);
        extras.putString(EXTRA_OLD_PAY_PWD, oldPayPwd);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * The order matters: views must be injected before setupViewsForType touches them, the type
     * must be set before the listeners branch on it, and initData must create timeCount before a
     * code can be requested.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_pay_pwd);
        ButterKnife.inject(this);
        setupViewsForType();
        initData();
        setupListeners();
    }

    /**
     * Each change to either field or to the agreement checkbox recolours the next button through
     * updateNextButtonState; only afterTextChanged does any work.
     */
    private void setupListeners() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        });
        mEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        });
        mCbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateNextButtonState();
            }
        });
    }

    /**
     * 代码完成验证按钮的、读秒工具类的初始化
     */
    private void initData() {
        // 60000 ms in total with a tick every 1000 ms, so the button counts down a minute in whole
        // seconds.
        timeCount = new TimeCount(60000, 1000);
        mTvVerificationCode.setClickable(true);

        // Each extra is null unless the matching intent helper supplied it.
        oldPhone = getIntent().getStringExtra(EXTRA_OLD_PHONE);
        oldCode = getIntent().getStringExtra(EXTRA_OLD_CODE);
        oldPayPwd = getIntent().getStringExtra(EXTRA_OLD_PAY_PWD);
    }

    /**
     * 根据类型设置ui效果
     */
    private void setupViewsForType() {
        String titleNameStr = "";
        // A missing extra falls back to the old-phone step of rebinding.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_UPDATE_PHONE_OLD);

        mTvVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Each branch relabels the same two fields and the next button. Phone modes cap the code
        // field at six characters; password modes cap both fields at six and switch them to
        // numeric password input, so the digits are masked.
        if (type == TYPE_UPDATE_PHONE_OLD) {
            titleNameStr = "更换绑定手机";
            mTvNext.setText("下一步");
            mLlProtocol.setVisibility(View.GONE);
            mEtPhone.setHint("请输入旧手机号");
            mEtVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else if (type == TYPE_UPDATE_PHONE_NEW) {
            titleNameStr = "更换绑定手机";
            mTvNext.setText("确定");
            mLlProtocol.setVisibility(View.GONE);
            mEtPhone.setHint("请输入新手机号");
            mEtVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else if (type == TYPE_SET_PAY_PWD_VERIFY) {
            titleNameStr = "设置支付密码";
            mTvNext.setText("下一步");
            mLlProtocol.setVisibility(View.VISIBLE);
            mEtPhone.setHint("请输入当前账户手机号");
            mEtVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else if (type == TYPE_SET_PAY_PWD_NEW) {
            // Password-entry mode, reached from either the set-pwd verify step or the modify step.
            // The get-code button and its divider are hidden because no SMS code is needed here.
            titleNameStr = "设置支付密码";
            mTvNext.setText("确定");
            mLlProtocol.setVisibility(View.GONE);
            mEtPhone.setHint("请输入6位字符密码");
            mEtVerificationCode.setHint("请再次输入6位字符密码");
            mTvVerificationCode.setVisibility(View.GONE);
            mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mEtVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mLine.setVisibility(View.GONE);
            mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mEtVerificationCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else if (type == TYPE_MODIFY_PAY_PWD) {
            // Only the old password is entered, so the whole code row is hidden, and the action
            // bar's right text becomes a forgot-password link.
            titleNameStr = "修改支付密码";
            mEtPhone.setHint("请输入旧密码");
            mTvNext.setText("下一步");
            mLlProtocol.setVisibility(View.GONE);
            mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mRlVerificationCode.setVisibility(View.GONE);
            getRightText().setVisibility(View.VISIBLE);
            getRightText().setText("忘记密码");
            mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enterprise accounts go to a separate enterprise screen; all other accounts
                    // restart this activity in the forget-password verify mode.
                    if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
                        startActivity(EnterpriseSetUpPayPwdActivity.newIntentForType(305));
                    } else {
                        startActivity(
                                createIntent(TYPE_FORGET_PAY_PWD_VERIFY));
                    }
                }
            });
        } else if (type == TYPE_FORGET_PAY_PWD_VERIFY) {
            titleNameStr = "忘记密码";
            mTvNext.setText("下一步");
            mLlProtocol.setVisibility(View.VISIBLE);
            mEtPhone.setHint("请输入当前账户手机号");
            mEtVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else if (type == TYPE_FORGET_PAY_PWD_NEW) {
            titleNameStr = "忘记密码";
            mTvNext.setText("确定");
            mLlProtocol.setVisibility(View.GONE);
            mEtPhone.setHint("请输入6位字符密码");
            mEtVerificationCode.setHint("请再次输入6位字符密码");
            mTvVerificationCode.setVisibility(View.GONE);
            mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mEtVerificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mLine.setVisibility(View.GONE);
            mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mEtVerificationCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        // A type that matches no branch leaves the title empty.
        updateTitle(titleNameStr);
    }

    /**
     * 获取验证码的计时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Created in initData on the main thread and drives only the get-code button. onTick keeps
         * the button disabled and shows the whole seconds left; onFinish restores it with a retry
         * label.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTvVerificationCode.setText("重新获取");
            mTvVerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTvVerificationCode.setClickable(false);
            // Integer division drops the remainder; for example, 45300 ms left shows 45秒.
            mTvVerificationCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the ticks, which would otherwise keep writing to the views of a
        // destroyed activity.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    /**
     * A single handler for the three clickable views bound by the injector; the next button
     * dispatches on type to one handler per mode.
     */
    @OnClick({R.id.tv_verification_code, R.id.user_agreement, R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verification_code://点击了获取验证码
                requestVerificationCode();
                break;
            case R.id.user_agreement://点击了用户协议
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.tv_next:
                /**
                 * 更换绑定手机
                 */
                if (type == TYPE_UPDATE_PHONE_OLD) {//校验旧的手机号
                    verifyOldPhone();
                } else if (type == TYPE_UPDATE_PHONE_NEW) {//校验新的手机号
                    submitChangePhone();
                } else if (type == TYPE_SET_PAY_PWD_VERIFY) {
                    verifyCurrentPhone();
                } else if (type == TYPE_SET_PAY_PWD_NEW) {
                    submitSetPayPwd();
                } else if (type == TYPE_MODIFY_PAY_PWD) {
                    // The modify mode reads the old pay password directly from the first field and
                    // keeps it in oldPayPwd for the next step.
                    oldPayPwd = mEtPhone.getText().toString();
                    if (TextUtils.isEmpty(oldPayPwd)) {
                        ToastUtils.show(this, "支付密码不能为空", Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(oldPayPwd)) {
                        ToastUtils.show(this, "请输入旧的支付密码", Toast.LENGTH_SHORT);
                    } else if (oldPayPwd.length() != 6) {
                        // The input filter caps the length at six, so this check catches shorter
                        // entries such as 12345.
                        ToastUtils.show(this, "支付密码为6位数字", Toast.LENGTH_SHORT);
                    } else {
                        // The old password is sent as its MD5 hash. On code 1000 the next screen
                        // receives the plain value, so it can hash it again as the old password
                        // when the new one is submitted.
                        ServiceEngine.getInstance().getApiCommon().verifyPayPassword(MD5Util.md5(oldPayPwd, "UTF-8"), new ResponseHandler() {
                            @Override
                            public void onResponse(int statusCode, String responseBody, JSONObject json) {
                                if (statusCode == 200) {
                                    try {
                                        int code = json.getInt("code");
                                        if (code == 1000) {
                                            startActivity(
                                                    createIntentWithOldPayPwd(TYPE_SET_PAY_PWD_NEW, oldPayPwd));
                                        } else {
                                            ToastUtils.show(SetUpPayPwdActivity.this, "" + json.getString("message"), Toast.LENGTH_SHORT);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // For non-200 responses, the raw response body is shown as the
                                    // toast text.
                                    ToastUtils.show(SetUpPayPwdActivity.this, responseBody, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }

                } else if (type == TYPE_FORGET_PAY_PWD_VERIFY) {
                    verifyCodeForReset();
                } else if (type == TYPE_FORGET_PAY_PWD_NEW) {
                    submitResetPayPwd();
                }
                break;
        }
    }

    /**
     * Final step of forget-password: both fields must be filled, equal and six characters long.
     * The checks run in that order, so the first rule that fails chooses the toast.
     */
    private void submitResetPayPwd() {
        String pwd = mEtPhone.getText().toString().trim();
        String againPwd = mEtVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, "请输入支付密码", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(againPwd)) {
            ToastUtils.show(this, "请再次输入支付密码", Toast.LENGTH_SHORT);
        } else if (!pwd.equals(againPwd)) {
            ToastUtils.show(this, "两次输入支付密码不一致", Toast.LENGTH_SHORT);
        } else if (pwd.length() != 6 || againPwd.length() != 6) {
            // Reached when both entries match but are shorter than six, for example 1234 entered
            // twice; matching entries always have equal lengths.
            ToastUtils.show(this, "支付密码为6位数字", Toast.LENGTH_SHORT);
        } else {
            // Both entries are sent hashed, together with the phone and SMS code that
            // verifyCodeForReset approved and passed in through the extras.
            ServiceEngine.getInstance().getApiCommon().resetPayPassword(MD5Util.md5(pwd, "UTF-8"), MD5Util.md5(againPwd, "UTF-8"),
                    oldCode, oldPhone, "", new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String responseBody, JSONObject json) {
                            if (statusCode == 200) {
                                try {
                                    int code = json.getInt("code");
                                    // On code 1000 the keyboard is closed, the local password-set
                                    // flag is raised, and LaunchActivity starts before this screen
                                    // finishes. Other codes show the server message, and a non-200
                                    // response shows nothing.
                                    if (code == 1000) {
                                        KeyBoardUtil.closeKeyboard(mEtPhone, SetUpPayPwdActivity.this.mContext);
                                        DataManager.getInstance().setPasswordSet(true);
                                        ToastUtils.show(SetUpPayPwdActivity.this, "修改支付密码成功", Toast.LENGTH_SHORT);
                                        startActivity(LaunchActivity.newIntent(4));
                                        SetUpPayPwdActivity.this.finish();
                                    } else {
                                        ToastUtils.show(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    Logger.e("" + e.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Forget-password verify step: requires both fields, the agreement box, a valid mobile number,
     * a six-digit code and a phone equal to the login phone, then checks the code with the server.
     */
    private void verifyCodeForReset() {
        if (validateInputs()) {
            if (!mCbButton.isChecked()) {
                ToastUtils.show(this, "请选择同意隐私条款", Toast.LENGTH_SHORT);
            } else if (!DataUtils.isMobileNumber(phone)) {
                ToastUtils.show(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            } else if (verificationCode.length() != 6) {
                ToastUtils.show(this, "验证码为6位数", Toast.LENGTH_SHORT);
            } else {
                // Unlike verifyCurrentPhone, the login-phone match is tested here after the code
                // length.
                if (phone.equals(DataManager.getLoginPhoneNumber())) {
                    ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, verificationCode, new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String responseBody, JSONObject json) {
                            if (statusCode == 200) {
                                try {
                                    int code = json.getInt("code");
                                    if (code == 1000) {
                                        // finish is not called, so this screen stays below the new
                                        // one.
                                        startActivity(createIntentWithOldPhoneAndCode(TYPE_FORGET_PAY_PWD_NEW, phone, verificationCode));
                                    } else {
                                        ToastUtils.show(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.show(SetUpPayPwdActivity.this, "服务器请求超时", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    ToastUtils.show(this, "该手机号与登录手机号不一致", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Final step shared by the set and modify flows, with the same four input checks as
     * submitResetPayPwd.
     */
    private void submitSetPayPwd() {
        String pwd = mEtPhone.getText().toString().trim();
        String againPwd = mEtVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, "请输入支付密码", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(againPwd)) {
            ToastUtils.show(this, "请再次输入支付密码", Toast.LENGTH_SHORT);
        } else if (!pwd.equals(againPwd)) {
            ToastUtils.show(this, "两次输入支付密码不一致", Toast.LENGTH_SHORT);
        } else if (pwd.length() != 6 || againPwd.length() != 6) {
            ToastUtils.show(this, "支付密码为6位数字", Toast.LENGTH_SHORT);
        } else {
            // An empty oldPayPwd means the screen came from verifyCurrentPhone, so an empty old
            // password is sent. When the screen came from the modify flow, oldPayPwd holds the
            // plain old password.
            if (TextUtils.isEmpty(oldPayPwd)) {//旧的支付密码为空,则表明时设置支付密码
                ServiceEngine.getInstance().getApiCommon().setPayPassword("", MD5Util.md5(pwd, "UTF-8"), MD5Util.md5(againPwd, "UTF-8"), new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String responseBody, JSONObject json) {
                        if (statusCode == 200) {
                            try {
                                int code = json.getInt("code");
                                if (code == 1000) {
                                    KeyBoardUtil.closeKeyboard(mEtPhone, SetUpPayPwdActivity.this);
                                    DataManager.getInstance().setPasswordSet(true);
                                    ToastUtils.show(SetUpPayPwdActivity.this, "设置支付密码成功", Toast.LENGTH_SHORT);
                                    startActivity(LaunchActivity.newIntent(4));
                                    SetUpPayPwdActivity.this.finish();
                                } else {
                                    ToastUtils.show(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // Sends the MD5 of the old password with the two new hashes; the success path
                // matches the set branch except for the toast text.
                ServiceEngine.getInstance().getApiCommon().setPayPassword(MD5Util.md5(oldPayPwd, "UTF-8"), MD5Util.md5(pwd, "UTF-8"), MD5Util.md5(againPwd, "UTF-8"), new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String responseBody, JSONObject json) {
                        if (statusCode == 200) {
                            try {
                                int code = json.getInt("code");
                                if (code == 1000) {
                                    DataManager.getInstance().setPasswordSet(true);
                                    KeyBoardUtil.closeKeyboard(mEtPhone, SetUpPayPwdActivity.this);
                                    ToastUtils.show(SetUpPayPwdActivity.this, "修改支付密码成功", Toast.LENGTH_SHORT);
                                    startActivity(LaunchActivity.newIntent(4));
                                    SetUpPayPwdActivity.this.finish();

                                } else {
                                    ToastUtils.show(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * 判断输入的各个数据是否符合要求
     */
    public boolean validateInputs() {
        // Reads both fields into phone and verificationCode before checking them, so callers rely
        // on this call to refresh those fields. It returns false, after showing a toast, when
        // either field is empty.
        boolean result = false;
        phone = mEtPhone.getText().toString().trim();
        verificationCode = mEtVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号码", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.show(this, "请输入验证码", Toast.LENGTH_SHORT);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 设置按钮的状态
     */
    public void updateNextButtonState() {
        // A red background means every input the mode needs is present, and grey means something
        // is missing. The colour is only a hint, because onClick still runs while the button is
        // grey.
        phone = mEtPhone.getText().toString().trim();
        verificationCode = mEtVerificationCode.getText().toString().trim();

        // The set-pwd verify mode also needs the agreement box ticked; forget verify shows the box
        // but does not require it here.
        if (type == TYPE_SET_PAY_PWD_VERIFY) {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationCode) && mCbButton.isChecked()) {
                //如果手机号和验证码都已输入
                mTvNext.setBackgroundResource(R.drawable.bt_solid_red_corners);
            } else {
                mTvNext.setBackgroundResource(R.drawable.bt_solid_gray_corners);
            }
        } else if (type == TYPE_MODIFY_PAY_PWD) {

            // Modify mode hides the second field, so only the first one counts.
            if (!TextUtils.isEmpty(phone)) {
                mTvNext.setBackgroundResource(R.drawable.bt_solid_red_corners);
            } else {
                mTvNext.setBackgroundResource(R.drawable.bt_solid_gray_corners);
            }
        } else {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationCode)) {
                //如果手机号和验证码都已输入
                mTvNext.setBackgroundResource(R.drawable.bt_solid_red_corners);
            } else {
                mTvNext.setBackgroundResource(R.drawable.bt_solid_gray_corners);
            }
        }

    }

    /**
     * Set-pwd verify step: the same checks as verifyCodeForReset, except that the login-phone
     * match comes before the code length. After checkCaptcha succeeds, TYPE_SET_PAY_PWD_NEW starts
     * without an old pay password.
     */
    private void verifyCurrentPhone() {
        if (validateInputs()) {//验证码是否有效
            if (!mCbButton.isChecked()) {
                ToastUtils.show(this, "请选择同意隐私条款", Toast.LENGTH_SHORT);
            } else if (!DataUtils.isMobileNumber(phone)) {
                ToastUtils.show(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            } else if (!DataManager.getLoginPhoneNumber().equals(phone)) {
                // Reached when a valid number differs from the stored login phone; no request is
                // sent.
                ToastUtils.show(this, "请输入当前账户的手机号码", Toast.LENGTH_SHORT);
            } else if (verificationCode.length() != 6) {
                ToastUtils.show(this, "验证码为6位数", Toast.LENGTH_SHORT);
            } else {
                ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, verificationCode, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String responseBody, JSONObject json) {
                        if (statusCode == 200) {
                            try {
                                int code = json.getInt("code");
                                if (code == 1000) {
                                    startActivity(createIntentWithOldPhoneAndCode(TYPE_SET_PAY_PWD_NEW, phone, verificationCode));
                                } else {
                                    ToastUtils.show(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.show(SetUpPayPwdActivity.this, "服务器请求超时", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }

    /**
     * Final step of rebinding: requires the old phone and code handed over by verifyOldPhone,
     * checks the new phone's SMS code, then asks the server to replace the secure phone.
     */
    private void submitChangePhone() {
        phone = mEtPhone.getText().toString().trim();
        verificationCode = mEtVerificationCode.getText().toString().trim();

        // oldPhone and oldCode come only from the extras, so this mode cannot proceed when it was
        // started through createIntent.
        if (TextUtils.isEmpty(oldPhone)) {
            ToastUtils.show(this, "旧手机号码为空", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(oldCode)) {
            ToastUtils.show(this, "旧手机验证码为空", Toast.LENGTH_SHORT);
        } else {
            if (validateInputs()) {//验证码是否有效
                if (verificationCode.length() != 6) {
                    ToastUtils.show(this, "验证码为6位数", Toast.LENGTH_SHORT);
                } else if (!DataUtils.isMobileNumber(phone)) {
                    ToastUtils.show(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    // Two requests run in sequence. The captcha check must return code 1000 before
                    // updateUserSecurePhone is sent with the user id, the old phone and code, and
                    // the new phone and code.
                    ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, verificationCode, new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String responseBody, JSONObject json) {
                            if (statusCode == 200) {
                                try {
                                    int code = json.getInt("code");
                                    if (code == 1000) {
                                        ServiceEngine.getInstance().getApiCommon().updateUserSecurePhone(DataManager.getUserId(), oldPhone, oldCode, phone, verificationCode, new ResponseHandler() {
                                            @Override
                                            public void onResponse(int statusCode, String responseBody, JSONObject json) {
                                                try {
                                                    if (statusCode == 200) {
                                                        int code = json.getInt("code");
                                                        // Code 1000 stores the new phone in the cached
                                                        // account info before onPayPwdSaved leaves the
                                                        // screen. Each other code picks its own toast, and
                                                        // the empty-field branches read the current field
                                                        // values.
                                                        if (code == 1000) {
                                                            DataManager.getInstance().getAccountInfo().setPhone(phone);
                                                            onPayPwdSaved();
                                                        } else if (code == 1016) {
                                                            Toast.makeText(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                                        } else if (code == 1018) {
                                                            Toast.makeText(SetUpPayPwdActivity.this, "新手机号码已经被绑定 !", Toast.LENGTH_SHORT).show();
                                                        } else if (TextUtils.isEmpty(phone)) {
                                                            Toast.makeText(SetUpPayPwdActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
                                                        } else if (TextUtils.isEmpty(verificationCode) && !TextUtils.isEmpty(phone)) {
                                                            Toast.makeText(SetUpPayPwdActivity.this, "请输入验证码 !", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception here, including a JSONException, is
                                                    // only logged, so the user sees nothing.
                                                    LogUtils.e("Nutrition365", e);
                                                }
                                            }
                                        });
                                    } else {
                                        ToastUtils.show(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.show(SetUpPayPwdActivity.this, "服务器请求超时", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs after a phone rebind succeeds: clears the cached password, posts an LMEvent for
     * subscribers, opens PersonalDataActivity and finishes.
     */
    public synchronized void onPayPwdSaved() {
        DataManager.getInstance().getAccountInfo().setPassword("");
        EventBus.getDefault().post(new LMEvent(1000002, ""));
        startActivity(new Intent(this, PersonalDataActivity.class));
        Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Old-phone step of rebinding: requires a valid mobile number and a six-digit code, then calls
     * checkCaptcha. On success the new-phone mode starts with this phone and code.
     */
    private void verifyOldPhone() {
        if (validateInputs()) {//验证码是否有效
            if (!DataUtils.isMobileNumber(phone)) {
                ToastUtils.show(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            } else if (verificationCode.length() != 6) {
                ToastUtils.show(this, "验证码为6位数", Toast.LENGTH_SHORT);
            } else {
                ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, verificationCode, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String responseBody, JSONObject json) {
                        if (statusCode == 200) {
                            try {
                                int code = json.getInt("code");
                                if (code == 1000) {
                                    startActivity(createIntentWithOldPhoneAndCode(TYPE_UPDATE_PHONE_NEW, phone, verificationCode));
                                } else {
                                    ToastUtils.show(SetUpPayPwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.show(SetUpPayPwdActivity.this, "服务器请求超时", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }

    /**
     * 请求验证码
     */
    public void requestVerificationCode() {
        // Sends an SMS code to the number in the first field after checking it against the login
        // phone.
        phone = mEtPhone.getText().toString().trim();

        if (!DataUtils.isMobileNumber(phone)) {
            ToastUtils.show(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
        } else {
            // In the new-phone mode the number must differ from the login phone, while every other
            // mode requires the login phone itself. For example, typing the login number on the
            // new-phone screen shows the new-number toast and returns.
            if (type == TYPE_UPDATE_PHONE_NEW) {
                if (DataManager.getLoginPhoneNumber().equals(phone)) {
                    ToastUtils.show(this, "请输入新的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
            } else {
                if (!DataManager.getLoginPhoneNumber().equals(phone)) {
                    ToastUtils.show(this, "请输入当前账户的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
            }

            ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String responseBody, JSONObject responseJSON) {

                    if (statusCode == 200) {
                        try {
                            int code = responseJSON.getInt("code");
                            if (code == 1000) {
                                JSONObject data = responseJSON.getJSONObject("data");
                                captcha = data.getString("captcha");

                                // The timer starts here rather than on click, so a failed or
                                // rejected request leaves the button clickable for another try.
                                timeCount.start();
                            } else {
                                ToastUtils.show(SetUpPayPwdActivity.this, responseJSON.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            // Any parsing exception, including a missing data object, is logged,
                            // and the timer does not start.
                            LogUtils.e("Nutrition365", e);
                        }
                    }
                }
            });

        }
    }

}
