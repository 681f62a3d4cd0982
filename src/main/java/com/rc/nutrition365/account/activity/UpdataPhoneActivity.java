/*
 * Runs a two-stage change of the account's secure phone. In the first stage, pressing "下一步" (Next)
 * sends the typed phone and code to checkCaptcha. On code 1000 the activity relaunches itself with
 * the "type" extra set to "下一步" and finishes, and that extra makes initData relabel the button
 * "完成" (Done), so the next press calls updatePhone instead. The send-code button requests a
 * captcha and starts a 60-second TimeCount. isCounting is shared by the countdown, the text
 * watcher and requestCaptcha, and keeps the button disabled while the timer runs.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPhoneActivity extends BaseActivity {

    private TextView sendCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView nextButton;
    private TimeCount timeCount;
    /**
     * Set true when a captcha request succeeds and false in TimeCount.onFinish; the text watcher
     * reads it.
     */
    private boolean isCounting;
    /**
     * Holds the captcha value from the last successful getCaptcha response.
     */
    private String captcha;
    /**
     * Stage marker from the intent: null on the first launch, "下一步" on the relaunched second
     * stage.
     */
    private String type;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_mobile_phone_login;
    }

    @Override
    protected void initViews() {
        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText("更换安全手机");
        sendCodeButton = (TextView) findViewById(R.id.tv_verification_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_verification_code);
        nextButton = (TextView) findViewById(R.id.tv_input_verfication_code);
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
    }


    @Override
    protected void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dispatches on the button's current label rather than a flag, so the label set in
                // initData decides the stage; any other label does nothing.
                if ("下一步".equals(nextButton.getText().toString().trim())) {
                    checkVerificationCode();
                } else if ("完成".equals(nextButton.getText().toString().trim())) {
                    submitChange();
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });
    }

    private void submitChange() {
        String phone = phoneEdit.getText().toString().trim();
        String codeStr = codeEdit.getText().toString().trim();
        updatePhone(phone, codeStr);
    }

    private void checkVerificationCode() {
        final String phone = phoneEdit.getText().toString().trim();
        String verifyCode = codeEdit.getText().toString().trim();

        ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, verifyCode, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String description, JSONObject jsonObject) {
                if (statusCode == 200) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {
                            // Relaunching this same activity and finishing the current one starts
                            // the second stage with empty inputs and a fresh timer; initData
                            // checks the extra set here.
                            Intent intent = new Intent(UpdataPhoneActivity.this, UpdataPhoneActivity.class);
                            intent.putExtra("type", "下一步");
                            startActivity(intent);
                            finish();
                        } else {

                            // Any other code shows the server's message. Non-200 statuses give no
                            // feedback, and a JSON parse error is only printed.
                            ToastUtils.show(UpdataPhoneActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }

    @Override
    protected void initData() {

        // Relies on initViews having already created nextButton.
        type = getIntent().getStringExtra("type");
        if ("下一步".equals(type)) {
            nextButton.setText("完成");
        }
    }

    @Override
    protected void afterInit() {
        // 60000 ms total with 1000 ms ticks, so the first tick shows about "59秒". The send-code
        // button starts disabled until the text watcher sees a long enough phone number.
        timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
        sendCodeButton.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer from touching the button after the activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Sending is enabled only when no countdown is running and the phone field holds at
            // least 11 characters; for example, 10 digits keep it disabled. The watcher is
            // attached to both fields, so typing in the code field also re-runs this check.
            if (!isCounting && phoneEdit.getText().length() >= 11 && !phoneEdit.getText().equals("")) {
                sendCodeButton.setClickable(true);
            } else {
                sendCodeButton.setClickable(false);
            }
        }
    };

    public void updateButtonState() {
        if (phoneEdit.getText().length() == 11 && sendCodeButton.getText().length() == 4) {
            nextButton.setClickable(true);
        } else {
            nextButton.setClickable(false);
        }

    }

    public void requestCaptcha() {
        String phone = phoneEdit.getText().toString().trim();
        ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String description, JSONObject jsonResp) {
                try {
                    if (statusCode == 200) {
                        int code = jsonResp.getInt("code");
                        // Only code 1000 stores the captcha and starts the countdown. Other codes
                        // and failures leave the button as it was and show no message.
                        if (code == 1000) {
                            JSONObject jsdata = jsonResp.getJSONObject("data");
                            captcha = jsdata.getString("captcha");
                            isCounting = true;
                            timeCount.start();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Nutrition365", e);
                }

            }
        });
    }

    private void updatePhone(final String phone, final String verifyCode) {
        // The account id comes from DataManager; the phone and code are the trimmed field values
        // passed in by submitChange.
        ServiceEngine.getInstance().getApiCommon().updateUserSecurePhone(DataManager.getUserId(), "", "", phone, verifyCode, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String description, JSONObject jsonResp) {
                System.out.println("jsonResp" + jsonResp);
                try {
                    if (statusCode == 200) {
                        int code = jsonResp.getInt("code");
                        // Codes 1016 and 1018 show the wrong-code and number-already-bound toasts.
                        // Only 1000 updates the locally cached account phone, and the screen stays
                        // open in every case.
                        if (code == 1016) {
                            Toast.makeText(UpdataPhoneActivity.this, "验证码错误 !", Toast.LENGTH_SHORT).show();
                        } else if (code == 1018) {
                            Toast.makeText(UpdataPhoneActivity.this, "新手机号码已经被绑定 !", Toast.LENGTH_SHORT).show();
                        } else if (code == 1000) {
                            DataManager.getInstance().getAccountInfo().setPhone(phone);
                        }
                        // These empty-field checks run after the server answers, on any 200
                        // response, and can show a toast in addition to one from the codes above.
                        if (TextUtils.isEmpty(phone)) {
                            Toast.makeText(UpdataPhoneActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(verifyCode)) {
                            Toast.makeText(UpdataPhoneActivity.this, "请输入验证码 !", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Nutrition365", e);
                }

            }
        });
    }

    /**
     * 定义一个倒计时的内部类
     *
     * @Class 类名:TimeCount
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕的方法
            // Clearing the flag lets the text watcher enable the button again on later edits.
            isCounting = false;
            sendCodeButton.setText("重新获取");

            sendCodeButton.setClickable(true);//重新获得点击
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            sendCodeButton.setClickable(false);//防止重复点击
            // Integer division truncates, so 45300 ms remaining shows "45秒".
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
