/*
 * Binds a phone number to the current user: the user types a number, requests an SMS code (which
 * starts a 60-second `TimeCount`), enters the code and ticks the agreement box. `textWatcher`
 * re-evaluates both the code button (using `isCounting`) and the save button after every edit, and
 * a checkbox tap re-evaluates the save button. Saving calls `updateUserSecurePhone` with empty
 * old-number and old-code values. On success it updates the cached account phone, posts an
 * `LMEvent` and finishes.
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
import com.rc.nutrition365.helper.view.SoftBoardListenLinearLayout;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ModifyMobliePhoneNewActivity extends BaseActivity implements View.OnClickListener,
        SoftBoardListenLinearLayout.OnSizeChangedListener {

    private LinearLayout ll_globa; // 点击空白
    private LinearLayout ll_back; // 返回
    private TextView tv_verification_code; //  公用按钮 （验证码）
    private EditText et_phone; //电话号码
    private CheckBox cb_button; // 勾选按钮
    private TextView tv_save; //  保存
    /**
     * Read on save into `password` and sent as the new number's code.
     */
    private EditText et_verification_code;// 验证码
    private TextView text,user_agreement;
    /**
     * Created in initData, started on each code request and cancelled in onDestroy before super
     * runs.
     */
    private TimeCount time; // 倒计时
    /**
     * True from the code-button tap until onFinish; the watcher reads it to keep the code button
     * disabled during the countdown.
     */
    private boolean isCounting; // 是否正在倒计时
    /**
     * Captured from the phone field when a code is requested, so binding submits the number the
     * code was sent to.
     */
    private String phone; // 手机号
    private String password;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_moblie_phone_new;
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
        // Cancelling first stops further onTick/onFinish callbacks from touching views while the
        // activity is torn down.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void initViews() {
        ll_back =(LinearLayout)findViewById(R.id.ll_back);
        tv_verification_code =(TextView)findViewById(R.id.tv_verification_code);
        et_phone =(EditText)findViewById(R.id.et_phone);
        et_verification_code=(EditText)findViewById(R.id.et_verification_code);
        ll_globa  =(LinearLayout)findViewById(R.id.ll_globa);
        tv_save =(TextView)findViewById(R.id.tv_save);
        cb_button =(CheckBox)findViewById(R.id.cb_button);
        user_agreement =(TextView)findViewById(R.id.user_agreement);
        text =(TextView)findViewById(R.id.text);
    }

    @Override
    protected void setListeners() {
        ll_back.setOnClickListener(this); //返回上个Act
        ll_globa.setOnClickListener(this); // 点击空白
        tv_save.setOnClickListener(this); // 保存
        tv_verification_code.setOnClickListener(this); // 获取验证码
        et_phone.addTextChangedListener(textWatcher); // 公用输入框
        et_verification_code.addTextChangedListener(textWatcher); // 公用输入框
        user_agreement.setOnClickListener(this);
        cb_button.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        DataManager.getInstance().getAccountInfo().getPhone();
        time = new TimeCount(60000, 1000); // 倒计时
        // setOnClickListener marks a view clickable, so this reset has to follow setListeners to
        // keep the code button disabled until an 11-character number is typed.
        tv_verification_code.setClickable(false); // 重要点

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
                ModifyMobliePhoneNewActivity.this.finish();
                break;
            case R.id.ll_globa: // 2.点击空白
                // Tapping the background hides the soft keyboard for the tapped view's window.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例，关闭软键盘
                imm.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
                break;
            case R.id.tv_verification_code: // 4.第一次获取验证码
                // Setting the flag before starting the timer keeps the watcher from re-enabling
                // the button while the countdown runs.
                isCounting = true;
                time.start(); // 开始计时
                getNewValidation(); // 验证码
                break;
            case R.id.cb_button: // 6.条款Click
                // Ticking or unticking the agreement box re-evaluates the save button at once,
                // without waiting for a text change.
                updateSaveButtonState();
                break;
            case R.id.user_agreement: // 7.跳转到用户协议页面
                Intent intent = new Intent(ModifyMobliePhoneNewActivity.this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_save: // 3.保存
                // The request is sent only while the box is ticked; tapping save with it unticked
                // does nothing.
                boolean checked = cb_button.isChecked();
                if (checked){
                    getBoundValidation();
                }

                break;
        }
    }
    //验证码
    public  void  getNewValidation(){
        // The trimmed number is stored in phone for the later bind request.
        phone = et_phone.getText().toString().trim();
        ServiceEngine.getInstance().getApiCommon()
                .getCaptcha(phone, new ResponseHandler() {
                    @Override
                    public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                        if(errcode == 200){
                            try {
                                int code = jsonResp.getInt("code");
                                if (code == 1000){
                                    JSONObject data = jsonResp.getJSONObject("data");
                                    data.getString("captcha");
                                }else if(code==1016){
                                    Toast.makeText(getApplicationContext()," 验证码错误 ",Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                LogUtils.e("Nutrition365",e);
                            }
                        }

                    }
                });

    }
    //完成按钮点击
    public synchronized void saveComplete(){
        // Broadcasts an LMEvent with id 1000002 and empty text to EventBus subscribers, then shows
        // a toast and closes this screen.
        EventBus.getDefault().post(new LMEvent(1000002,""));
        Toast.makeText(ModifyMobliePhoneNewActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
        finish();
    }
    //完成获取数据
    public void getBoundValidation(){
        // No empty check runs before sending, and empty fields are reported only from inside the
        // response.
        password = et_verification_code.getText().toString().trim();
        ServiceEngine.getInstance().getApiCommon()
               .updateUserSecurePhone(DataManager.getUserId(),"","",phone,password,new ResponseHandler() {
                    @Override
                    public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                        try {
                            if (errcode == 200) {
                                int code = jsonResp.getInt("code");
                                if (code == 1000) {
                                    // The cached account phone is updated before saveComplete
                                    // finishes the screen.
                                    DataManager.getInstance().getAccountInfo().setPhone(phone);
                                    saveComplete();
                                }
                                // The 1016 (wrong code) and 1018 (number already bound) results
                                // show a toast and leave the screen open.
                                if (code == 1016){
                                    Toast.makeText(ModifyMobliePhoneNewActivity.this, "验证码错误 !", Toast.LENGTH_SHORT).show();
                                }else if (code == 1018){
                                    Toast.makeText(ModifyMobliePhoneNewActivity.this, "新手机号码已经被绑定 !", Toast.LENGTH_SHORT).show();
                                }
                                // These checks use the values captured when the request was sent
                                // and run for any server code once errcode is 200.
                                if (TextUtils.isEmpty(phone)) {

                                    Toast.makeText(ModifyMobliePhoneNewActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();

                                } else if (TextUtils.isEmpty(password)&&!TextUtils.isEmpty(phone)) {

                                    Toast.makeText(ModifyMobliePhoneNewActivity.this, "请输入验证码 !", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                    }
                });

    }

    //电话号码点击事件
    public void updateSaveButtonState (){
        // Save becomes clickable only when the phone is exactly 11 characters, the code is exactly
        // 6 and the box is ticked; for example, an 11-digit number with a 5-digit code leaves it
        // disabled.
        if ((et_phone.getText().length()==11&&et_verification_code.getText().length()==6)&&cb_button.isChecked()){
            tv_save.setClickable(true);
        }else {
            tv_save.setClickable(false);
        }
    }

    /**
     * Time获取验证码
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button is re-enabled regardless of the phone field, and
            // the next edit recomputes its state.
            isCounting = false;
            tv_verification_code.setText("重新获取");
            tv_verification_code.setClickable(true); // 验证码按钮可点击
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled again on every tick, which overrides any enable from the
            // watcher during the countdown.
            tv_verification_code.setClickable(false);// 验证码按钮不可点击
            // Integer division truncates the value, so 45500 ms left shows "45秒".
            tv_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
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
        public void afterTextChanged(Editable s) {
            // Enables the code button only when no countdown is running and the phone field has at
            // least 11 characters.
            if(!isCounting&&et_phone.getText().length() >= 11&&!et_phone.getText().equals("")){
                tv_verification_code.setClickable(true); // 重要点
            }else {
                tv_verification_code.setClickable(false);
            }
            // The save button is re-checked after every edit to either field.
            updateSaveButtonState();
        }
    };
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }
}
