/*
 * This is the first step of changing the bound phone number: the user proves they own the current
 * number. Edits in either field run the text watcher. It enables the code button at 11 or more
 * phone characters, and the save button at exactly 11 phone and 6 code characters. The code button
 * checks the typed number against the stored account phone before it starts the 60-second
 * countdown and requests a code. Save forwards that phone and the entered code to
 * ModifyMobilePhoneTwoActivity.
 */
package com.rc.nutrition365.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.view.SoftBoardListenLinearLayout;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Description: 修改手机号
 */
public class ModifyMobilePhoneActivity extends BaseActivity implements View.OnClickListener, SoftBoardListenLinearLayout.OnSizeChangedListener {
    private LinearLayout ll_back, ll_globa;
    private TextView tv_old_verification_code, tv_save, text;
    private EditText et_old_phone, et_old_verification_code;
    private TimeCount time;
    /**
     * Assigned only when a code is requested. It is the number forwarded on save, not the field's
     * text at save time, and is null if no code was requested.
     */
    private String phone;
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_mobile_phone;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the code button after the screen is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    protected void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_old_verification_code = (TextView) findViewById(R.id.tv_old_verification_code);
        et_old_phone = (EditText) findViewById(R.id.et_old_phone);
        et_old_verification_code = (EditText) findViewById(R.id.et_old_verification_code);
        ll_globa = (LinearLayout) findViewById(R.id.ll_globa);
        tv_save = (TextView) findViewById(R.id.tv_save);
        text = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void setListeners() {
        ll_back.setOnClickListener(this);
        ll_globa.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_old_verification_code.setOnClickListener(this);
        et_old_phone.addTextChangedListener(textWatcher);
        et_old_verification_code.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        // 60000 ms total with a tick every 1000 ms; the code button starts disabled until the
        // phone field has 11 characters.
        time = new TimeCount(60000, 1000);
        tv_old_verification_code.setClickable(false);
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
            case R.id.ll_globa:

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                break;
            case R.id.tv_old_verification_code://获取验证码
                // The typed number must equal the stored account phone exactly, without trimming,
                // before the countdown starts and a code is requested.
                if (DataManager.getInstance().getAccountInfo().getPhone().equals(et_old_phone.getText().toString())) {
                    time.start();
                    getoldvalidation();
                } else {
                    Toast.makeText(this, "请输入您已经绑定的手机号码", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.tv_save:
                // Proceeds only with exactly 11 phone characters and 6 code characters. This
                // screen stays open underneath the next step, which receives the captured phone
                // and the trimmed code.
                if (et_old_phone.length() == 11 && et_old_verification_code.length() == 6) {
                    password = et_old_verification_code.getText().toString().trim();
                    Intent intent = new Intent(this, ModifyMobilePhoneTwoActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("password", password);
                    startActivity(intent);

                }
                break;

        }
    }

    /**
     * 获取验证码
     */
    public void getoldvalidation() {
        phone = et_old_phone.getText().toString().trim();

        ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, new ResponseHandler() {
            @Override
            public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                // Only HTTP 200 is handled: code 1016 disables save and shows a wrong-code toast,
                // other codes are ignored, and JSON errors are only logged.
                if (errcode == HttpURLConnection.HTTP_OK) {
                    try {
                        int code = jsonResp.getInt("code");
                        if (code == 1000) {
                            JSONObject jsonObject = jsonResp.getJSONObject("data");
                            String captcha = jsonObject.getString("captcha");

                        } else if (code == 1016) {
                            tv_save.setClickable(false);
                            Toast.makeText(getApplicationContext(), " 验证码错误 ", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception ex) {
                        LogUtils.e("Nutrition365", ex);
                    }
                }
            }
        });
    }


    /**
     * Unlike the login screen, there is no counting flag here. The text watcher can therefore
     * re-enable the code button mid-countdown, until the next tick disables it again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_old_verification_code.setText("重新获取");
            tv_old_verification_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_old_verification_code.setClickable(false);
            // Shows whole seconds left, e.g. 5900 ms gives 5秒.
            tv_old_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code button needs at least 11 phone characters, while save needs exactly 11
            // phone and 6 code characters.
            if (et_old_phone.getText().length() >= 11 && !et_old_phone.getText().equals("")) {
                tv_old_verification_code.setClickable(true);
            } else {
                tv_old_verification_code.setClickable(false);
            }
            if (et_old_phone.getText().length() == 11 && et_old_verification_code.getText().length() == 6) {
                tv_save.setClickable(true);
            } else {
                tv_save.setClickable(false);
            }
        }
    };

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    /**
     * The second check always sets the state, so the outcome depends only on an 11-character phone
     * and a 4-character code.
     */
    public void updateSaveButtonState() {
        if (et_old_phone.getText() != null && et_old_verification_code.getText() != null) {
            tv_save.setClickable(true);
        } else {
            tv_save.setClickable(false);
        }

        if (et_old_phone.getText().length() == 11 && et_old_verification_code.getText().length() == 4) {
            tv_save.setClickable(true);
        } else {
            tv_save.setClickable(false);
        }

    }

}
