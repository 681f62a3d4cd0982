/*
 * Logs a user in with a phone number and an SMS code. Edits in either field run the text watcher,
 * which enables the code button and the login button. The code button starts the 60-second
 * TimeCount and requests a code. The login button sends the phone and code to the login API. On
 * success the callback stores the user ID and branches on lastdate: when it is empty, a default
 * profile is pushed to the server; otherwise the server profile is pulled into local storage. It
 * then posts events, opens LaunchActivity through saveComplete, and records the login phone and
 * push registration ID. The countdown and the watcher share isCounting; the login callback writes
 * lastdate and userid, which saveComplete and updateUserInfo read later.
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

import cn.jpush.android.api.JPushInterface;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCheryEngine;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.view.SoftBoardListenLinearLayout;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.lib.utils.ActivityUtils;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description: 手机号登陆
 */
public class MobilePhoneLoginActivity extends BaseActivity implements View.OnClickListener, SoftBoardListenLinearLayout.OnSizeChangedListener {
    private EditText et_verification_code, et_phone;
    private TextView tv_verification_code, tv_login, user_agreement;
    /**
     * Single countdown created in initData; the code button starts it and onDestroy cancels it.
     */
    private TimeCount time;
    private String phone;
    private String password;
    private CheckBox cb_button;
    private LinearLayout ll_globa, ll_back;
    /**
     * Written by the login callback; saveComplete reads lastdate to detect a first login, and
     * updateUserInfo builds the default nickname from userid.
     */
    private String lastdate, userid;
    /**
     * Raised when the code button starts the countdown and cleared in TimeCount.onFinish; while it
     * is true the text watcher keeps the code button disabled.
     */
    private boolean isCounting; // 是否正在倒计时

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_phone_login;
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
        // Cancelled before teardown so pending ticks stop updating the code button once the screen
        // is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_login = (TextView) findViewById(R.id.tv_login);
        cb_button = (CheckBox) findViewById(R.id.cb_button);
        ll_globa = (LinearLayout) findViewById(R.id.ll_globa);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        user_agreement = (TextView) findViewById(R.id.user_agreement);

        ActivityUtils.addActivity(this);
    }

    @Override
    protected void setListeners() {
        tv_verification_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        et_phone.addTextChangedListener(textWatcher);
        et_verification_code.addTextChangedListener(textWatcher);
        cb_button.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        user_agreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 60000 ms total with one tick every 1000 ms, so the label counts down in one-second steps
        // for about a minute.
        time = new TimeCount(60000, 1000);
        // The code button starts disabled; the text watcher enables it once the phone field holds
        // at least 11 characters.
        tv_verification_code.setClickable(false);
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
            case R.id.tv_verification_code://获取验证码

                // The flag is raised before the timer starts, so edits during the countdown cannot
                // re-enable the button. The countdown runs its full length whether or not the
                // request then succeeds.
                isCounting = true;
                time.start();
                getvalidation();

                break;
            case R.id.cb_button:
                // Toggling the agreement box fires no text change, so the login button state is
                // recomputed here.
                updateLoginButtonState();
                break;
            case R.id.user_agreement://用户协议
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login:
                phone = et_phone.getText().toString().trim();
                password = et_verification_code.getText().toString().trim();
                // The SMS code is sent as the access token of a login of type "phone".
                loginWithOpenId(phone, password, "phone");
                break;


        }
    }

    /**
     * 获取验证码
     */
    public void getvalidation() {
        phone = et_phone.getText().toString().trim();

        // The phone number is re-read from the field before the request. A non-200 HTTP status, or
        // any business code other than 1000, shows a failure toast; JSON errors are only logged.
        ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, new ResponseHandler() {
            @Override
            public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                try {
                    if (errcode == HttpURLConnection.HTTP_OK) {
                        int code = jsonResp.getInt("code");
                        if (code == 1000) {
                            JSONObject jsonObject = jsonResp.getJSONObject("data");
                            String captcha = jsonObject.getString("captcha");

                        } else {
                            Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    LogUtils.e("Nutrition365", ex);
                }

            }
        });
    }

    /**
     * Must run after the login callback has set lastdate, since an empty value makes it also post
     * event 1000013 after the shared sync event.
     */
    public synchronized void saveComplete() {

        //发消息
        EventBus.getDefault().post(new LMEvent(1000000, ""));
        Intent intent = new Intent(this, LaunchActivity.class);
        // Clearing the cache stops LaunchActivity from reusing fragments cached before this login.
        FragmentFactory.clearCaches();
        startActivity(intent);
        Toast.makeText(this, "登录成功!", Toast.LENGTH_SHORT).show();
        if (TextUtils.isEmpty(lastdate)) {
            //发送信息到个人信息
            EventBus.getDefault().post(new LMEvent(1000013, ""));
        }
        finish();
    }

    /**
     * 点击登陆获取userid
     */
    public void loginWithOpenId(String openid, String accessToken, final String logintype) {
        // Sends the stored user ID, login type, phone as openid, SMS code, platform, channel and
        // version code. Only HTTP 200 with code 1000 counts as success, code 1016 shows a
        // wrong-code toast, and anything else shows nothing.
        ServiceEngine.getInstance().getApiCommon().doLogin(DataManager.getUserId(), logintype, openid, accessToken, "android", SystemInfo.getChannel(this), "" + SystemInfo.getVersionCode(this), new ResponseHandler() {
            @Override
            public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                try {
                    if (errcode == HttpURLConnection.HTTP_OK) {
                        int code = jsonResp.getInt("code");
                        if (code == 1000) {
                            userid = jsonResp.getJSONObject("data").getString("userid");

                            // DataManager.getUserId() still holds the previous account at this
                            // point. A different ID means a different user, so old account data
                            // and the head image are wiped before the new phone and ID are stored;
                            // reversing the order would wipe the new values.
                            if (!userid.equals(DataManager.getUserId())) {
                                DataManager.getInstance().getAccountInfo().clear();
                                RedCheryEngine.deleteHeadImage();
                            }
                            DataManager.getInstance().getAccountInfo().setPhone(openid);
                            // lastdate为空串即为首次登录
                            DataManager.getInstance().getAccountInfo().setUserId(userid);
                            // getString throws if lastdate is missing, which skips the rest of the
                            // success path into the catch block.
                            lastdate = jsonResp.getJSONObject("data").getString("lastdate");
                            // On a first login the account's logged-in flag is set true; on later
                            // logins it is set false, while the running-info flag below is set
                            // true in both cases.
                            if (lastdate.length() == 0) {
                                updateUserInfo();
                                DataManager.getInstance().getAccountInfo().setLoggedIn(true);
                            } else {
                                queryUserInfo();
                                DataManager.getInstance().getAccountInfo().setLoggedIn(false);
                            }
                            DataManager.getInstance().getRunningInfo().setLoggedIn(true);
                            // 本地数据和服务器数据同步
                            EventBus.getDefault().post(new LMEvent(1000000, ""));
                            EventBus.getDefault().post(new LMEvent(1000009, ""));
                            // saveComplete runs before saveLoginType, so the launch screen is
                            // already requested when the login phone and push ID are recorded.
                            saveComplete();
                            saveLoginType(logintype);
                        } else if (code == 1016) {
                            Toast.makeText(getApplicationContext(), " 验证码错误 ", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.e("Nutrition365", ex);
                }
            }
        });
    }

    private void saveLoginType(String logintype) {
        DataManager.setLoginType("");
        // The phone field was last assigned when the login or code button was pressed, so that
        // trimmed number is what gets saved.
        DataManager.setLoginPhoneNumber(phone);
        initJpush();
    }

    private void initJpush() {
        //极光推送
        String registrationID = JPushInterface.getRegistrationID(this);
        String userId = DataManager.getUserId();
        System.out.println("registrationID" + registrationID);
        // Registration is skipped while the push SDK has no ID; otherwise the ID is sent with the
        // stored user ID, and the reply is only printed.
        if (!TextUtils.isEmpty(registrationID)) {
            ServiceEngine.getInstance().getApiCommon().updateJgRegid(userId, registrationID, new ResponseHandler() {
                @Override
                public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                    System.out.println("registrationID:" + registrationID + "userId:" + userId + "**" + jsonResp);
                }
            });
        }
    }

    /**
     * 第二次登录 同步服务器上的个人信息
     */
    public void queryUserInfo() {
        // The stored user ID is passed as both arguments. Because this runs after setUserId in the
        // login callback, it fetches the new user's own profile.
        ServiceEngine.getInstance().getApiCommon().queryUserInfo(DataManager.getUserId(), DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                try {
                    if (errcode == HttpURLConnection.HTTP_OK) {
                        int code = jsonResp.getInt("code");
                        if (code == 1000) {
                            JSONObject jsonObject = jsonResp.getJSONObject("data");
                            // Read before the overwrite below so the old and new avatar URLs can
                            // be compared.
                            String oldImageUrl = DataManager.getInstance().getAccountInfo().getHeadImageUrl();
                            DataManager.getInstance().getAccountInfo().setUserInfoJson(jsonObject.toString());
                            // Each getString throws on a missing key, so fields stored before that
                            // key stay updated and later ones are skipped.
                            String username = jsonResp.getJSONObject("data").getString("username");
                            DataManager.getInstance().getAccountInfo().setUserName(username);
                            String imageurl = jsonResp.getJSONObject("data").getString("usericon");
                            DataManager.getInstance().getAccountInfo().setHeadImageUrl(imageurl);
                            String height = jsonResp.getJSONObject("data").getString("height");
                            DataManager.getInstance().getAccountInfo().setHeight(height);
                            String weight = jsonResp.getJSONObject("data").getString("weight");
                            DataManager.getInstance().getAccountInfo().setWeight(weight);
                            String birthday = jsonResp.getJSONObject("data").getString("birthday");
                            DataManager.getInstance().getAccountInfo().setBirthDate(birthday);
                            String sex = jsonResp.getJSONObject("data").getString("sex");
                            DataManager.getInstance().getAccountInfo().setSex(sex);
                            String phone = jsonResp.getJSONObject("data").getString("phone");
                            DataManager.getInstance().getAccountInfo().setPhone(phone);
                            String userlevel = jsonResp.getJSONObject("data").getString("userlevel");
                            DataManager.getInstance().getAccountInfo().setUserLevel(userlevel);
                            userid = jsonResp.getJSONObject("data").getString("userid");
                            String  recommend = jsonResp.getJSONObject("data").getString("Isrecommend");
                            DataManager.getInstance().getAccountInfo().setRecommend(recommend);

                            // 清除头像缓存文件
                            if (!imageurl.equalsIgnoreCase(oldImageUrl)) {
                                FileUtils.deleteFile(RedCheryEngine.getHeadImagePath());
                            }
                            DataManager.getInstance().getAccountInfo().setHeadImageUrl(imageurl);
                            // 本地数据和服务器数据同步
                            EventBus.getDefault().post(new LMEvent(1000000, ""));
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.e("Nutrition365", ex);
                }
                // The screen finishes whether the request succeeded or failed.
                finish();
            }
        });
    }

    /**
     * 第一次登录 修改用户信息 用户没昵称的话 生成昵称
     */
    public void updateUserInfo() {
        // Sends the local nickname when there is one; otherwise it builds one from the prefix and
        // the new userid, e.g. userid 123 gives 樱桃客123. The avatar URL is sent only when
        // non-empty. This relies on userid being set before the call.
        Map<String, String> userinfomap = new HashMap<>();

        // map中加入username
        if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getUserName())) {
            userinfomap.put("username", DataManager.getInstance().getAccountInfo().getUserName());
        } else {
            userinfomap.put("username", "樱桃客" + userid);
        }
        if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getHeadImageUrl())) {
            userinfomap.put("usericon", DataManager.getInstance().getAccountInfo().getHeadImageUrl());
        }

        ServiceEngine.getInstance().getApiCommon().updateUserInfo(DataManager.getUserId(), userinfomap, new ResponseHandler() {
            @Override
            public void onResponse(int errcode, String errmsg, JSONObject jsonResp) {
                if (errcode == HttpURLConnection.HTTP_OK) {
                    try {
                        int code = jsonResp.getInt("code");
                    } catch (Exception ex) {
                        LogUtils.e("Nutrition365", ex);
                    }
                }
                // The screen finishes whatever the response.
                finish();
            }
        });
    }

    /**
     * Each tick disables the code button and shows the seconds left; finishing clears isCounting
     * and re-enables the button with a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            isCounting = false;
            tv_verification_code.setText("重新获取");
            tv_verification_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_verification_code.setClickable(false);
            // Integer division truncates, e.g. 42700 ms left shows 42秒.
            tv_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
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
            // The code button needs no running countdown and at least 11 characters in the phone
            // field. Every edit in either field also rechecks the login button.
            if (!isCounting && et_phone.getText().length() >= 11 && !et_phone.getText().equals("")) {
                tv_verification_code.setClickable(true);
            } else {
                tv_verification_code.setClickable(false);
            }
            updateLoginButtonState();
        }
    };

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    public void updateLoginButtonState() {
        // Login is allowed only with exactly 11 phone characters, exactly 6 code characters and
        // the agreement box checked. The lengths are untrimmed, so a 12-character phone keeps the
        // button disabled.
        if (et_phone.getText().length() == 11 && et_verification_code.getText().length() == 6 && cb_button.isChecked()) {
            tv_login.setClickable(true);
        } else {
            tv_login.setClickable(false);
        }
    }
}
