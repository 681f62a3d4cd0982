/*
 * Handles the second step of changing the account's phone number: it takes the old number and its
 * verification code from the launching intent and collects a new number and that number's code.
 * Tapping the code button requests an SMS code for the typed number and starts a 60-second
 * `TimeCount` countdown. The `textWatcher` and the countdown share `isCounting` to decide when the
 * code button may be tapped. Saving sends the old and new pairs to `updateUserSecurePhone`. On
 * success it updates the cached account phone, posts an `LMEvent`, opens `PersonalDataActivity`
 * and finishes.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *  修改手机号_更换新手机
 */
public class ModifyMobilePhoneTwoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_globa; // 点击空白
    private LinearLayout ll_back; // 返回
    private TextView tv_new_verification_code; //  公用按钮 （新的验证码）
    private EditText et_new_phone; //新的手机号
    private EditText et_new_verification_code;// 新手机中的验证码
    private TextView tv_save; //  保存
    private TextView text;

    /**
     * 接口公共参数
     */
    private String captcha1;//原手机验证码
    private String captcha2;//新手机验证码
    /**
     * Filled from the "phone" intent extra in initData and sent unchanged as the old number.
     */
    private String oldphone;//原手机
    /**
     * Set only when a code is requested, so saving submits the number the code was sent to; it
     * stays null until the first request.
     */
    private String newphone;//  新手机

    /**
     * Created in initData, started on each code request and cancelled in onDestroy.
     */
    private TimeCount time; // 倒计时
    /**
     * True from the code-button tap until onFinish, so the watcher cannot re-enable the button
     * while the countdown runs.
     */
    private boolean isCounting; // 是否正在倒计时
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_mobile_phone_two;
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
        // Cancelling stops further onTick/onFinish callbacks from touching the views of a
        // destroyed activity.
        if (time != null) {
            time.cancel();
        }
    }


    @Override
    protected void initViews() {
        ll_back =(LinearLayout)findViewById(R.id.ll_back);
        tv_new_verification_code =(TextView)findViewById(R.id.tv_new_verification_code);
        et_new_phone =(EditText)findViewById(R.id.et_new_phone);
        et_new_verification_code=(EditText)findViewById(R.id.et_new_verification_code);
        ll_globa  =(LinearLayout)findViewById(R.id.ll_globa);
        tv_save =(TextView)findViewById(R.id.tv_save);
        text =(TextView)findViewById(R.id.text);
    }

    @Override
    protected void setListeners() {
        ll_back.setOnClickListener(this); //返回上个Act
        tv_new_verification_code.setOnClickListener(this); //  新的验证码 （公用）
        ll_globa.setOnClickListener(this); // 点击空白

        tv_save.setOnClickListener(this); // 保存

        et_new_phone.addTextChangedListener(textWatcher); // 公用输入框
        et_new_verification_code.addTextChangedListener(textWatcher); // 公用输入框
    }

    @Override
    protected void initData() {
        oldphone = getIntent().getStringExtra("phone");
        // The extra keyed "password" is stored as captcha1, the code for the old phone, and is
        // sent back unchanged on save.
        captcha1 = getIntent().getStringExtra("password");

        // Sixty seconds in total with a tick every second, which drives the "N秒" label.
        time = new TimeCount(60000, 1000); // 倒计时
        // setOnClickListener marks a view clickable, so this reset has to run after setListeners
        // to keep the code button disabled until the watcher sees an 11-character number.
        tv_new_verification_code.setClickable(false); // 重要点
    }

    @Override
    protected void afterInit() {

    }
    /**
     * Button点击事件
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back: // 1.返回上个页面
                ModifyMobilePhoneTwoActivity.this.finish();
                break;
            case R.id.ll_globa: // 2.点击空白
                // Tapping the background hides the soft keyboard for the tapped view's window.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例，关闭软键盘
                imm.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
                break;
            case R.id.tv_save: // 3.保存
                getModifyValidation();

                break;
            case R.id.tv_new_verification_code: // 4.获取新验证码
                // The flag is set before the timer starts so that any text change during the
                // countdown leaves the button disabled.
                isCounting = true;
                time.start(); // 开始计时
                getnewvalidation();

                //获取验证码
                break;
        }
    }
    //获取验证码
    public void  getnewvalidation(){
        // The trimmed number is kept in newphone, and getModifyValidation later submits that
        // captured value rather than the current field text.
        newphone = et_new_phone.getText().toString().trim();
        ServiceEngine.getInstance().getApiCommon()
                .getCaptcha(newphone, new ResponseHandler() {
                    @Override
                    public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                        try {
                            if (errcode == 200) {
                                int code = jsonResp.getInt("code");
                                if (code == 1000) {
                                    JSONObject data = jsonResp.getJSONObject("data");
                                    data.getString("captcha");
                                }

                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                    }
                });

    }

    //保存完毕
    public synchronized void saveComplete(){
        // Broadcasts an LMEvent with id 1000002 and empty text to EventBus subscribers before the
        // activity navigates away.
        EventBus.getDefault().post(new LMEvent(1000002,""));
        Intent intent  = new Intent(ModifyMobilePhoneTwoActivity.this,PersonalDataActivity.class);
        startActivity(intent);
        Toast.makeText(ModifyMobilePhoneTwoActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
        finish();
    }
    //保存按钮
    public  void getModifyValidation(){
        // The new code is read at save time, while the new number comes from the last code
        // request.
        captcha2 = et_new_verification_code.getText().toString().trim();
        // If no code was ever requested, newphone is still null and this toast is shown without a
        // network call.
        if (TextUtils.isEmpty(newphone)) {
            Toast.makeText(ModifyMobilePhoneTwoActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(captcha2)) {
            Toast.makeText(ModifyMobilePhoneTwoActivity.this, "请输入验证码 !", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the user id, the old number and code from the intent, and the new number and code
        // in one request.
        ServiceEngine.getInstance().getApiCommon()
                .updateUserSecurePhone(DataManager.getUserId(),oldphone,captcha1,newphone,captcha2,new ResponseHandler() {
                    @Override
                    public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                        try {
                            if (errcode == 200) {
                                int code = jsonResp.getInt("code");
                                if (code == 1000) {
                                    // The cached account phone is updated before saveComplete
                                    // opens PersonalDataActivity.
                                    DataManager.getInstance().getAccountInfo().setPhone(newphone);
                                    saveComplete();
                                }
                                // Failure codes are checked separately from success: 1016 reports
                                // a wrong code, 1018 reports that the new number is already bound,
                                // and in both cases the screen stays open.
                                if (code == 1016){
                                    Toast.makeText(ModifyMobilePhoneTwoActivity.this, "验证码错误 !", Toast.LENGTH_SHORT).show();
                                }else if (code == 1018){
                                    Toast.makeText(ModifyMobilePhoneTwoActivity.this, "新手机号码已经被绑定 !", Toast.LENGTH_SHORT).show();
                                }
                                // These checks reuse the values captured when the request was sent
                                // and run for every server code once errcode is 200.
                                if (TextUtils.isEmpty(newphone)) {

                                    Toast.makeText(ModifyMobilePhoneTwoActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();

                                } else if (TextUtils.isEmpty(captcha2)&&!TextUtils.isEmpty(newphone)) {

                                    Toast.makeText(ModifyMobilePhoneTwoActivity.this, "请输入验证码 !", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                    }
                });

    }

    /**
     * Time获取验证码
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Callers pass the total time and the tick interval in milliseconds.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button is re-enabled whatever the phone field holds,
            // and the next keystroke recomputes its state.
            isCounting = false;
            tv_new_verification_code.setText("重新获取");
            tv_new_verification_code.setClickable(true); // 验证码按钮可点击
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled again on every tick, which overrides anything else that
            // enabled it mid-countdown.
            tv_new_verification_code.setClickable(false);// 验证码按钮不可点击
            // Integer division truncates the value, so 45500 ms left shows "45秒".
            tv_new_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 使能判断
     */
    TextWatcher textWatcher =  new TextWatcher() {
        private CharSequence temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;

        }

        @Override
        public void afterTextChanged(Editable s) { // 公用输入框
            // Each edit to either field re-evaluates the button, for example a 10-digit number
            // leaves it disabled and an 11th digit enables it unless a countdown is running.
            if(!isCounting&&et_new_phone.getText().length() >= 11&&!et_new_phone.getText().equals("")){
                tv_new_verification_code.setClickable(true); // 重要点
            }else {
                tv_new_verification_code.setClickable(false);
            }

        }
    };

}
