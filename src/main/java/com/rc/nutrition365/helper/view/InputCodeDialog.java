/*
 * Shows a phone verification-code login dialog over a SwitchLoginDialog. On creation it sizes
 * itself, requests a code for the phone, starts a 60-second resend countdown and mirrors the first
 * six typed characters into six boxes. Reaching six characters queues a one-second-delayed check
 * through MyHandler, which calls verifyCode. On code 1000 the login saves the user id and
 * lastDate. syncUserProfile then stores the profile, marks the session logged in, uploads the push
 * registration id, and ends in onLoginSuccess and the OnNetComplete listener. bindAccount sets
 * bindSucceeded before calling syncUserProfile, so that call only stores the profile; account
 * state lives in DataManager and results are broadcast as EventBus LMEvents.
 */
package com.rc.nutrition365.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCheryEngine;
import com.rc.nutrition365.auxiliary.Message.MessageActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description :验证码登录
 */
public class InputCodeDialog extends Dialog {
    /**
     * Used for inflating, toasts, resources and the keyboard helpers; the same context is passed
     * to the dialogs this one opens.
     */
    private Context context;

    /**
     * Number the code is sent to and logged in with; shown in the tip text and sent to getCaptcha,
     * doLogin and bindAccount.
     */
    private String phone;
    //是否有切换账号
    private boolean showSwitch;
    /**
     * Set only by bindAccount from the response's integer data, and read by uploadUserInfo for its
     * fallback user name. verifyCode keeps its id in a local of the same name instead.
     */
    private String userId;

    /**
     * 60-second resend countdown that drives mTvTime; started each time a code request returns
     * code 1000.
     */
    private TimeCount timeCount;
    /**
     * Delivers the delayed what=291 check that runs verifyCode; created in initView before the
     * text watcher that posts to it.
     */
    private MyHandler handler;
    /**
     * The dialog beneath this one. The close button, onLoginSuccess and the 1060/1061 bind
     * outcomes dismiss it together with this dialog, so it must not be null.
     */
    private SwitchLoginDialog loginDialog;
    /**
     * The lastdate from the login response; only verifyCode sets it. When it is empty or null in
     * onLoginSuccess, the extra event 1000013 is posted.
     */
    private String lastDate;
    /**
     * Set by bindAccount before it calls syncUserProfile. That call then stores the profile but
     * skips both its login-finishing steps and its dismiss-and-onFailure path, because bindAccount
     * finishes the login itself.
     */
    private boolean bindSucceeded;

    /**
     * Only stores its arguments. Views, the countdown and the first code request all wait for
     * onCreate, which runs on the first show().
     */
    public InputCodeDialog(Context context, int theme, String phone, final SwitchLoginDialog loginDialog,
            final boolean showSwitch, OnNetComplete listener) {
        super(context, theme);
        this.context = context;
        this.phone = phone;
        this.loginDialog = loginDialog;
        this.showSwitch = showSwitch;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the views, requests the first code and wires input handling; Dialog calls
        // onCreate once per instance.
        initView();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        // Inflated with no parent, then handed to setContentView. ButterKnife.inject must follow
        // setContentView so every @InjectView field is filled before the listeners below use them.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_verfication_code, null);
        setContentView(view);
        ButterKnife.inject(this, view);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 80% of the screen width, truncated to int: a 1080-pixel-wide display gives 864.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8); //设置宽度
        window.setAttributes(lp);

        // The back key and outside touches cannot close it, so it ends only through its buttons or
        // a request result.
        setCancelable(false);
        mTvInputVerficationCodeTips.setText("验证码发送至" + phone);
        // Back closes just this dialog, leaving loginDialog visible and the listener uncalled.
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Close abandons the whole switch: both dialogs go, the keyboard is hidden, a toast is
        // shown and the listener gets onFailure.
        mIbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                InputCodeDialog.this.dismiss();
                //隐藏软键盘
                KeyBoardUtil.closeKeyboard(mEtCode, context);

                ToastUtils.show(context, "切换账号未成功", Toast.LENGTH_SHORT);
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });

        // 60,000 ms in total, ticking every 1,000 ms. It is created before sendVerifyCode because
        // that request's success callback starts it.
        timeCount = new TimeCount(60 * 1000, 1000);

        // The first code is requested as soon as the dialog is built, without a tap.
        sendVerifyCode();

        // Must exist before the text watcher is added below, since every text change calls
        // removeMessages or sendEmptyMessageDelayed on it.
        handler = new MyHandler();

        //软键盘相关
        mEtCode.setFocusable(true);
        mEtCode.setFocusableInTouchMode(true);
        mEtCode.requestFocus();
        // One-shot timer: 500 ms after focus is requested, it asks the input method to show the
        // keyboard for mEtCode, then cancels itself so its thread ends.
        final Timer keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {

            @Override
			public void run() {
                InputMethodManager inputManager = (InputMethodManager) mEtCode.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtCode, 0);
                keyboardTimer.cancel();
            }

        }, 500);

        // Keeps mCode1 to mCode6 in step with mEtCode: box k shows character k, boxes past the
        // length stay blank, and any length under six cancels a pending check. Example: "4071"
        // fills boxes 1 to 4 and blanks 5 and 6.
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

                Logger.e("sssss  start:" + start + "before" + before + "count:" + count);

                // Reads the field rather than s. Text longer than six characters is cut to six, so
                // it displays like six characters and queues a new check.
                String textString = mEtCode.getText().toString();
                if (textString.length() > 6) {
                    textString = textString.substring(0, 6);
                }
                // Empty text, including after clearCode, blanks all six boxes and drops any queued
                // check.
                if (textString.length() == 0) {
                    mCode1.setText("");
                    mCode2.setText("");
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);

                }
                if (textString.length() == 1) {
                    mCode1.setText(textString.substring(0, 1));
                    mCode2.setText("");
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (textString.length() == 2) {
                    mCode1.setText(textString.substring(0, 1));
                    mCode2.setText(textString.substring(1, 2));
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (textString.length() == 3) {
                    mCode1.setText(textString.substring(0, 1));
                    mCode2.setText(textString.substring(1, 2));
                    mCode3.setText(textString.substring(2, 3));
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (textString.length() == 4) {
                    mCode1.setText(textString.substring(0, 1));
                    mCode2.setText(textString.substring(1, 2));
                    mCode3.setText(textString.substring(2, 3));
                    mCode4.setText(textString.substring(3, 4));
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (textString.length() == 5) {
                    mCode1.setText(textString.substring(0, 1));
                    mCode2.setText(textString.substring(1, 2));
                    mCode3.setText(textString.substring(2, 3));
                    mCode4.setText(textString.substring(3, 4));
                    mCode5.setText(textString.substring(4, 5));
                    mCode6.setText("");
                    handler.removeMessages(291);
                } else if (textString.length() == 6) {
                    // At six characters all boxes are filled and a check is queued one second
                    // later. MyHandler then reads the field again and keeps its first six characters.
                    mCode1.setText(textString.substring(0, 1));
                    mCode2.setText(textString.substring(1, 2));
                    mCode3.setText(textString.substring(2, 3));
                    mCode4.setText(textString.substring(3, 4));
                    mCode5.setText(textString.substring(4, 5));
                    mCode6.setText(textString.substring(5, 6));
                    //延迟验证请求
                    handler.removeMessages(291);
                    handler.sendEmptyMessageDelayed(291, 1000);
                }

            }

            @Override
			public void afterTextChanged(Editable s) {

            }
        });

        // Resends the code. While the countdown runs, onTick keeps this view unclickable, so
        // resending works only after onFinish or after a failed request re-enables it.
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();

            }
        });

        // Tapping the row of boxes opens the keyboard for mEtCode, which holds the text the boxes
        // display.
        mLlCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.openKeyboard(mEtCode, context);
            }
        });

    }

    //清空输入的验证码
    public void clearCode() {
        // Null until onCreate has injected the views. Clearing the text fires the watcher with
        // length zero, which blanks the boxes and removes a pending 291 check.
        if (mEtCode != null) {
            mEtCode.getText().clear();
        }
    }

    //绑定账号
    private void bindAccount() {
        // Maps the stored login type to the bind API's type: "QQ登录" gives qq, "微信登录" gives wx, and
        // anything else gives phone.
        String loginType = DataManager.getLoginType();
        String login = "";
        if (loginType.equals("QQ登录")) {
            login = "qq";
        } else if (DataManager.getLoginType().equals("微信登录")) {

            login = "wx";
        } else {
            login = "phone";
        }

        //绑定账号的接口
        ServiceEngine.getInstance().getApiCommon().bindAccount(login, phone, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject response) {
                try {
                    if (statusCode == 200) {
                        Logger.d("" + response.toString());
                        // Code 1000 completes the bind and login here. Codes 1060 and 1061 hand
                        // over to an IsjumpLoginDialog. Any other code shows the message and
                        // clears the boxes for another try.
                        int responseCode = response.getInt("code");
                        //隐藏软键盘
                        KeyBoardUtil.closeKeyboard(mEtCode, context);
                        if (responseCode == 1000) {
                            // The integer data becomes the new user id as a string. The account
                            // info is cleared first and then given this id.
                            userId = "" + response.getInt("data");
                            if (!TextUtils.isEmpty(userId)) {
                                DataManager.getInstance().getAccountInfo().clear();
                                //删除头像
                                RedCheryEngine.deleteHeadImage();
                            }
                            DataManager.getInstance().getAccountInfo().setUserId(userId);

                            //获取登录类型
                            String login_type = DataManager.getLoginType();

                            if ("QQ登录".equals(login_type)) {
                                // After binding, the login flag matching the previous QQ or Weixin
                                // login type is switched off.
                                DataManager.setQqLoginEnabled(false);

                            } else if ("微信登录".equals(login_type)) {

                                DataManager.setWeixinLoginEnabled(false);
                            }

                            // Must be set before syncUserProfile is called: its response arrives
                            // later and then returns right after storing the profile.
                            bindSucceeded = true;
                            syncUserProfile();
                            DataManager.getInstance().getRunningInfo().setLoggedIn(true);

                            EventBus.getDefault().post(new LMEvent(1000000, ""));

                            EventBus.getDefault().post(new LMEvent(1000009, ""));
                            //登录成功处理
                            onLoginSuccess();
                            // The dialog's own phone field is saved here. Then the open id is
                            // blanked and the push registration id is uploaded for the new user
                            // id.
                            DataManager.setLoginPhoneNumber(phone);
                            DataManager.getInstance().getAccountInfo().setOpenId("");

                            uploadRegistrationId();

                            DataManager.getInstance().getAccountInfo().setLoggedIn(true);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (responseCode == 1061) {
                            loginDialog.dismiss();
                            InputCodeDialog.this.dismiss();

                            // Both dialogs are already closed; the server message is shown in a
                            // new IsjumpLoginDialog, whose onSuccess and onFailure are forwarded
                            // unchanged to this dialog's listener.
                            IsjumpLoginDialog isjumpLoginDialog = new IsjumpLoginDialog(context, response.getString
                                    ("message"), R.style.ShareDialog, new OnNetComplete() {
                                @Override
                                public void onSuccess() {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            });
                            isjumpLoginDialog.show();

                        } else if (responseCode == 1060) {
                            // Handled the same way as 1061.
                            loginDialog.dismiss();
                            InputCodeDialog.this.dismiss();
                            IsjumpLoginDialog isjumpLoginDialog = new IsjumpLoginDialog(context, response.getString
                                    ("message"), R.style.ShareDialog, new OnNetComplete() {
                                @Override
                                public void onSuccess() {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            });
                            isjumpLoginDialog.show();
                        } else {
                            // Other codes leave the dialog open: the message is shown and the
                            // boxes are cleared for a new attempt.
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            clearCode();
                        }
                    } else {
                        // On a non-200 status the transport message is shown, this dialog closes
                        // while loginDialog stays, and the listener gets onFailure.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        InputCodeDialog.this.dismiss();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the dialog stays open and the listener is not
                    // called.
                    LogUtils.e("Nutrition365", e);
                }
            }
        });
    }

    /**
     * 验证码登录
     *
     * @param phone      手机号
     * @param verifyCode 验证码
     */
    public void verifyCode(String phone, String verifyCode) {

        // Sends the currently stored user id with the phone, the code, platform "android", the
        // channel and the version code as a string. The stored id is read before this login can
        // replace it.
        ServiceEngine.getInstance().getApiCommon().doLogin(DataManager.getUserId(), "phone", phone, verifyCode, "android", SystemInfo.getChannel
                (context), SystemInfo.getVersionCode(context) + "", new
                ResponseHandler() {
                    @Override
                    public void onResponse(final int statusCode, final String msg, final JSONObject response) {
                        if (statusCode == 200) {
                            try {

                                // Runs for every 200 response, before the code is checked.
                                MessageActivity.clearMessages();

                                //隐藏软键盘
                                KeyBoardUtil.closeKeyboard(mEtCode, context);
                                if (response.getInt("code") == 1000) {
                                    JSONObject data = response.getJSONObject("data");
                                    String userId = data.getString("userid");
                                    // When a different account comes back, its stored data and
                                    // head image are wiped before the new id is saved, so
                                    // syncUserProfile fills a fresh account.
                                    if (!userId.equals(DataManager.getUserId())) {
                                        DataManager.getInstance().getAccountInfo().clear();
                                        //删除头像
                                        RedCheryEngine.deleteHeadImage();
                                    }
                                    //保存userId
                                    DataManager.getInstance().getAccountInfo().setUserId(userId);

                                    // An empty lastdate later makes onLoginSuccess post 1000013. A
                                    // missing key throws into the catch below, after the user id
                                    // is saved but before syncUserProfile runs.
                                    lastDate = response.getJSONObject("data").getString("lastdate");
                                    syncUserProfile();

                                } else {
                                    // A rejected code keeps the dialog open and clears the boxes,
                                    // which also cancels any queued check.
                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    clearCode();
                                }
                            } catch (Exception e) {
                                // A parse error reports onFailure but leaves the dialog open.
                                LogUtils.e("Nutrition365", e);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        } else {
                            try {
                                // On a non-200 status the message is shown, this dialog closes and
                                // the listener is told onFailure; the catch covers Toast or
                                // dismiss throwing.
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                InputCodeDialog.this.dismiss();
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        }
                    }
                });
    }

    public void uploadUserInfo() {
        // The username key is always present: it holds the stored name or, when that is empty, the
        // prefix 樱桃客 followed by the userId field. usericon is added only when a head image URL is
        // stored.
        Map map = new HashMap<>();
        if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getUserName())) {
            map.put("username", DataManager.getInstance().getAccountInfo().getUserName());
        } else {
            map.put("username", "樱桃客" + userId);
        }
        if (!TextUtils.isEmpty(DataManager.getInstance().getAccountInfo().getHeadImageUrl())) {
            map.put("usericon", DataManager.getInstance().getAccountInfo().getHeadImageUrl());
        }

        ServiceEngine.getInstance().getApiCommon().updateUserInfo(DataManager.getUserId(), map, new
                ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String msg, JSONObject response) {
                        // Only a failure to read the code is logged; the result changes no state.
                        if (statusCode == 200) {
                            try {
                                response.getInt("code");
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the profile for DataManager.getUserId(), so the new id must be saved before this is
     * called. On code 1000 it stores the profile and, unless a bind already finished the login,
     * marks the session logged in and finishes through onLoginSuccess and listener.onSuccess.
     */
    public void syncUserProfile() {
        // The stored user id is given as both arguments.
        ServiceEngine.getInstance().getApiCommon().queryUserInfo(DataManager.getUserId(),
                DataManager.getUserId(), new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String msg, JSONObject response) {
                        try {
                            if (statusCode == 200) {
                                int responseCode = response.getInt("code");
                                if (responseCode == 1000) {
                                    // getString and getBoolean throw when a key is missing. The
                                    // catch logs it, the login-finishing steps below are skipped,
                                    // and a code login is reported as failed.
                                    JSONObject data = response.getJSONObject("data");

                                    DataManager.getInstance().getAccountInfo().setUserInfoJson(data.toString());

                                    String username = response.getJSONObject("data").getString("username");
                                    DataManager.getInstance().getAccountInfo().setUserName(username);

                                    String usericon = response.getJSONObject("data").getString("usericon");
                                    // The previous URL is read before it is overwritten, so the
                                    // comparison further down sees the old value; read after
                                    // setHeadImageUrl, it would always match.
                                    String savedHeadImageUrl = DataManager.getInstance().getAccountInfo().getHeadImageUrl();
                                    DataManager.getInstance().getAccountInfo().setHeadImageUrl(usericon);

                                    String height = response.getJSONObject("data").getString("height");
                                    DataManager.getInstance().getAccountInfo().setHeight(height);

                                    String weight = response.getJSONObject("data").getString("weight");
                                    DataManager.getInstance().getAccountInfo().setWeight(weight);

                                    String birthday = response.getJSONObject("data").getString("birthday");
                                    DataManager.getInstance().getAccountInfo().setBirthDate(birthday);

                                    String sex = response.getJSONObject("data").getString("sex");
                                    DataManager.getInstance().getAccountInfo().setSex(sex);

                                    // This local shadows the phone field, so setLoginPhoneNumber
                                    // below stores the number from the profile, not the one this
                                    // dialog was built with.
                                    String phone = response.getJSONObject("data").getString("phone");
                                    DataManager.getInstance().getAccountInfo().setPhone(phone);

                                    String userLevel = response.getJSONObject("data").getString("userlevel");
                                    DataManager.getInstance().getAccountInfo().setUserLevel(userLevel);

                                    String isRecommend = response.getJSONObject("data").getString("isrecommend");
                                    DataManager.getInstance().getAccountInfo().setRecommend(isRecommend);

                                    boolean isPasswordSet = data.getBoolean("isPasswordSet");

                                    DataManager.getInstance().setPasswordSet(isPasswordSet);

                                    //集团用户信息
                                    boolean isEnterprise = data.getBoolean("isEnterprise");

                                    DataManager.getInstance().getAccountInfo().setEnterprise(isEnterprise);

                                    //头像与已保存的不一致时删除本地头像
                                    if (!usericon.equalsIgnoreCase(savedHeadImageUrl)) {
                                        // When the icon URL differs from the saved one, ignoring
                                        // case, the local head image file is deleted so the old
                                        // picture is not kept for the new URL.
                                        FileUtils.deleteFile(RedCheryEngine.getHeadImagePath());
                                    }
                                    DataManager.getInstance().getAccountInfo().setHeadImageUrl(usericon);

                                    EventBus.getDefault().post(new LMEvent(10000496, ""));
                                    // After a bind, the remaining steps have already run in
                                    // bindAccount, so only the stored profile and event 10000496
                                    // apply.
                                    if (bindSucceeded) {
                                        return;
                                    }

                                    // The code login finishes in this order: logged-in flags and
                                    // events, the phone number, the push id upload, then
                                    // onLoginSuccess closes both dialogs before the listener hears
                                    // onSuccess.
                                    DataManager.getInstance().getRunningInfo().setLoggedIn(true);
                                    EventBus.getDefault().post(new LMEvent(1000000, ""));
                                    EventBus.getDefault().post(new LMEvent(1000009, ""));

                                    DataManager.setLoginPhoneNumber(phone);

                                    uploadRegistrationId();
                                    DataManager.getInstance().getAccountInfo().setLoggedIn(true);
                                    onLoginSuccess();

                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                        // Reached on a non-200 status, a code other than 1000, or any exception
                        // above. After a bind nothing happens; otherwise this dialog closes and
                        // onFailure is reported.
                        if (!bindSucceeded) {
                            InputCodeDialog.this.dismiss();
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }
                });
    }

    /**
     * 上传极光推送的registrationID
     */
    private void uploadRegistrationId() {
        // Registration id from the JPush SDK; an empty id skips the upload.
        final String registrationID = JPushInterface.getRegistrationID(context);
        // Captured as final for the callback, so it is the id that was current when the upload was
        // sent.
        final String userId = DataManager.getUserId();
        Logger.d("registrationID" + registrationID);

        if (!TextUtils.isEmpty(registrationID)) {
            ServiceEngine.getInstance().getApiCommon().updateJgRegid(userId, registrationID, new
                    ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String msg, JSONObject response) {
                            // The response is only printed; failures are neither retried nor
                            // reported.
                            System.out.println("registrationID:" + registrationID + "userId:" + userId + "**" +
                                    response);
                        }
                    });
        }
    }

    /**
     * 登录成功
     */
    public synchronized void onLoginSuccess() {
        // Synchronized on this dialog. It clears the stored password and posts 1000000, and it
        // posts 1000013 only when lastDate is empty or null, for example after a login response
        // whose lastdate was "".
        DataManager.getInstance().getAccountInfo().setPassword("");

        EventBus.getDefault().post(new LMEvent(1000000, ""));

        Toast.makeText(context, "登录成功!", Toast.LENGTH_SHORT).show();
        //从来没有登录过
        if (TextUtils.isEmpty(lastDate)) {
            EventBus.getDefault().post(new LMEvent(1000013, ""));
        }
        // Both dialogs close here, so any listener call made afterwards happens with the dialogs
        // gone.
        loginDialog.dismiss();
        InputCodeDialog.this.dismiss();
    }

    /***
     * 获取验证码方法
     */
    public void sendVerifyCode() {
        // Requests a code for phone. On code 1000 the countdown starts; on another code or a
        // non-200 status, mTvTime turns back into the clickable resend text and a toast is shown.
        ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int responseCode = response.getInt("code");
                        if (responseCode == 1000) {

                            // The data object is fetched but not kept; if it is missing,
                            // getJSONObject throws and the countdown does not start.
                            response.getJSONObject("data");

                            timeCount.start();
                        } else {
                            // Skipped when the view field is null, and then no toast is shown
                            // either.
                            if (mTvTime != null) {
                                mTvTime.setText("重新获取");
                                mTvTime.setClickable(true);
                                ToastUtils.show(ViewUtil.getContext(), response
                                        .getString("message"), Toast
                                        .LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                } else {
                    if (mTvTime != null) {
                        mTvTime.setText("重新获取");
                        mTvTime.setClickable(true);
                        ToastUtils.show(context, "请求超时,请重新再试.", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * 时间控件
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enables the resend text when the 60 seconds run out.
            mTvTime.setText("重新获取");
            mTvTime.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTvTime.setClickable(false);
            // Whole seconds by integer division: 45,300 ms left shows "45s 后重发".
            mTvTime.setText(millisUntilFinished / 1000 + "s 后重发");
        }
    }

    /**
     * 消息处理handler
     */
    private class MyHandler extends Handler {

        /**
         * Runs on the looper of the thread that built it in initView; only what 291 is handled,
         * and other values fall through the switch.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 291:
                    if (mEtCode != null) {
                        String code = mEtCode.getText().toString();
                        verifyCode(phone, code.length() > 6 ? code.substring(0, 6) : code);
                    }
                    break;
            }

        }
    }

    /**
     * Filled by ButterKnife.inject in initView and set back to null by the injector's reset; none
     * are set before onCreate.
     */
    @InjectView(R.id.ib_close)
    ImageView mIbClose;
    @InjectView(R.id.ib_back)
    ImageView mIbBack;
    @InjectView(R.id.tv_input_verfication_code)
    TextView mTvInputVerficationCode;
    @InjectView(R.id.tv_input_verfication_code_tips)
    TextView mTvInputVerficationCodeTips;
    @InjectView(R.id.tv_time)
    TextView mTvTime;
    @InjectView(R.id.et_code)
    EditText mEtCode;
    @InjectView(R.id.code1)
    TextView mCode1;
    @InjectView(R.id.code2)
    TextView mCode2;
    @InjectView(R.id.code3)
    TextView mCode3;
    @InjectView(R.id.code4)
    TextView mCode4;
    @InjectView(R.id.code5)
    TextView mCode5;
    @InjectView(R.id.code6)
    TextView mCode6;
    @InjectView(R.id.ll_code)
    LinearLayout mLlCode;
    /**
     * Told the outcome: onSuccess after a finished login or bind, onFailure when the flow is
     * closed or a request fails. Every call site checks it for null first.
     */
    private OnNetComplete listener;

    /**
     * Two-outcome callback; IsjumpLoginDialog receives an instance that forwards both outcomes to
     * this dialog's listener.
     */
    public interface OnNetComplete {

        public void onSuccess();

        public void onFailure();
    }
}
