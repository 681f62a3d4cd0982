/*
 * Binds a phone number to the current user with an SMS code, then opens ProfessorActivity. The
 * user types a number and requests a code, which also starts a 60-second countdown on that button.
 * They then type the code, tick the agreement and submit, and bindPhone sends the user id, number
 * and code to the server. The text watcher and checkbox keep both buttons' clickability in step
 * with the inputs, while TimeCount locks the get-code button as it runs. On reply code 1000 the
 * number is saved to the account, and onBindSuccess posts event 1000000 and replaces this screen
 * with ProfessorActivity.
 */
package com.rc.nutrition365.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.SoftBoardListenLinearLayout;
import com.rc.nutrition365.lib.utils.ActivityUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MobilePhoneBindingActivity extends BaseActivity implements View.OnClickListener, SoftBoardListenLinearLayout.OnSizeChangedListener {


    private TextView getCodeButton;
    private TextView agreementLink;
    private TextView submitButton;
    private CheckBox agreementCheckBox;
    private EditText phoneInput;
    private EditText codeInput;
    private LinearLayout backLayout;
    private LinearLayout rootLayout;
    private TextView titleView;

    /**
     * Created in initData and cancelled in onDestroy, so no tick updates the button after the
     * activity is destroyed.
     */
    private TimeCount countDownTimer;

    /**
     * Set by requestVerifyCode from the field at the moment of the request. It is null until a
     * code has been requested.
     */
    private String phoneNumber;
    private String verifyCode;
    private String savedPhone;
    private String savedCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_phone_binding;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        codeInput = (EditText) findViewById(R.id.et_verification_code);
        getCodeButton = (TextView) findViewById(R.id.tv_verification_code);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        submitButton = (TextView) findViewById(R.id.tv_input_verfication_code);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_button);
        rootLayout = (LinearLayout) findViewById(R.id.ll_globa);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        agreementLink = (TextView) findViewById(R.id.user_agreement);
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void setListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
        agreementCheckBox.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        findViewById(R.id.tv_benifit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobilePhoneBindingActivity.this, BenefitActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Runs 60000 ms with 1000 ms ticks. Each tick shows the whole seconds left, so 59500 ms
        // remaining shows as 59, and onFinish re-enables the button after about a minute.
        countDownTimer = new TimeCount(60000, 1000);
        // If setListeners has already run, its setOnClickListener calls made these views
        // clickable. This turns them off until the text watcher finds inputs that qualify.
        getCodeButton.setClickable(false);
        submitButton.setClickable(false);
    }

    @Override
    protected void afterInit() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_globa:
                // Hides the keyboard for the window that the tapped view belongs to.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.tv_verification_code:
                // The countdown starts before the request and whatever its outcome, so the button
                // stays locked for the full minute even if no code is sent.
                countDownTimer.start();
                requestVerifyCode();
                break;
            case R.id.cb_button:
                // Ticking or unticking the agreement can change whether submit is allowed, and the
                // text watcher does not see checkbox clicks.
                updateSubmitState();
                break;
            case R.id.user_agreement:
                startActivity(new Intent(MobilePhoneBindingActivity.this, UserAgreementActivity.class));
                break;
            case R.id.tv_input_verfication_code:
                // phoneNumber holds the number captured when the code was requested, not the
                // current field text. Editing the field afterwards does not change what is stored
                // or bound. The phone is stored locally only after the server confirms the binding.
                verifyCode = codeInput.getText().toString().trim();
                bindPhone(phoneNumber, verifyCode);
                break;
            default:
                break;
        }
    }

    /**
     * On a 200 reply, code 1016 means a wrong code, 1018 means the number is already bound
     * elsewhere, and 1000 saves the number and finishes. Other codes show nothing. The
     * empty-argument prompts are then checked. For example, a submit made before any code request
     * passes a null phoneNumber and gets the enter-phone prompt. A missing key or any other
     * exception is only logged.
     */
    private void bindPhone(String phoneNumber, String verifyCode) {
        String mUserId = DataManager.getUserId();

        ServiceEngine.getInstance().getApiCommon().updateUserSecurePhone(mUserId, "", "", phoneNumber, verifyCode, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String content, JSONObject dataJson) {
                try {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        int code = dataJson.getInt("code");
                        if (code == 1016) {
                            Toast.makeText(MobilePhoneBindingActivity.this, "验证码错误 !", Toast.LENGTH_SHORT).show();
                        } else if (code == 1018) {
                            Toast.makeText(MobilePhoneBindingActivity.this, "新手机号码已经被绑定 !", Toast.LENGTH_SHORT).show();
                        } else if (code == 1000) {
                            DataManager.getInstance().getAccountInfo().setPhone(phoneNumber);
                            onBindSuccess();
                        }
                        if (TextUtils.isEmpty(phoneNumber)) {
                            Toast.makeText(MobilePhoneBindingActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.isEmpty(verifyCode)) {
                            Toast.makeText(MobilePhoneBindingActivity.this, "请输入验证码 !", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Nutrition365", e);
                }
            }
        });
    }


    /**
     * Drives the get-code button's label and clickability. As an inner class it can reach
     * getCodeButton directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Locks the button again on every tick, because afterTextChanged can make it clickable
            // in the middle of a countdown.
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Stores the trimmed field text in phoneNumber before asking the server to send a code, and
     * bindPhone later sends this stored value. On a 200 reply with code 1000 the captcha field is
     * read but nothing from it is kept. A missing key throws and is logged.
     */
    public void requestVerifyCode() {
        phoneNumber = phoneInput.getText().toString().trim();

        ServiceEngine.getInstance().getApiCommon().getCaptcha(phoneNumber, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String content, JSONObject dataJson) {

                try {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        int code = dataJson.getInt("code");
                        if (code == 1000) {
                            JSONObject data = dataJson.getJSONObject("data");
                            data.getString("captcha");

                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Nutrition365", e);

                }
            }
        });

    }

    /**
     * Being synchronized, calls on this instance run one at a time. finish() removes this screen,
     * so Back from ProfessorActivity skips the binding form.
     */
    public synchronized void onBindSuccess() {
        EventBus.getDefault().post(new LMEvent(1000000, ""));
        startActivity(new Intent(MobilePhoneBindingActivity.this, ProfessorActivity.class));
        finish();

    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Get-code becomes clickable at 11 or more characters, but submit needs exactly 11. A
            // 12-digit entry can therefore request a code but never submit.
            if (phoneInput.getText().length() >= 11 && !phoneInput.getText().equals("")) {
                getCodeButton.setClickable(true);
            } else {
                getCodeButton.setClickable(false);
            }

            // Runs on every edit to either field, since both lengths feed the submit rule.
            updateSubmitState();
        }
    };

    /**
     * Submit needs exactly 11 phone characters, exactly 6 code characters and the agreement
     * ticked. It is re-evaluated from both the text watcher and checkbox clicks, since either can
     * change the result.
     */
    public void updateSubmitState() {
        if (phoneInput.getText().length() == 11
                && codeInput.getText().length() == 6
                && agreementCheckBox.isChecked()) {
            submitButton.setClickable(true);
        } else {
            submitButton.setClickable(false);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }
}
