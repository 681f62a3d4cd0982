/*
 * Shows a non-cancelable enterprise login dialog with an account field, a password field and a
 * Next button. The button is enabled only while the account contains "@" and the password is 6 to
 * 18 characters long. Pressing it calls `enterpriseLogin`. On code 1000 the dialog stores the user
 * id and `lastdate`, then `fetchUserInfo` loads the profile into `DataManager`, marks the user
 * logged in and registers the push id. After that, `onLoginSuccess` dismisses the dialog and the
 * caller's listener gets `onSuccess`. Closing the dialog, a non-200 login reply or an exception
 * during login reports `onFailure` instead.
 */
package com.rc.nutrition365.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.rc.nutrition365.auxiliary.Setupthe.EnterpriseSetUpPayPwdActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;

/**
 * @describe 企业登录
 */
public class SwitchEnterpriseLoginDialog extends Dialog {
    /**
     * These view fields are filled by `ButterKnife.inject` in `initViews`, so they are null until
     * `onCreate` has run.
     */
    @InjectView(R.id.ib_close)
    ImageView mIbClose;
    @InjectView(R.id.line1)
    View mLine1;
    @InjectView(R.id.et_enterprise_account)
    EditText mEtEnterpriseAccount;
    @InjectView(R.id.rl_enterprise_account)
    RelativeLayout mRlEnterpriseAccount;
    @InjectView(R.id.line2)
    View mLine2;
    @InjectView(R.id.et_pwd)
    EditText mEtPwd;
    @InjectView(R.id.rl_enterprise_password)
    RelativeLayout mRlEnterprisePassword;
    @InjectView(R.id.line3)
    View mLine3;
    @InjectView(R.id.bt_next)
    Button mBtNext;
    @InjectView(R.id.tv_enterprise)
    TextView mTvEnterprise;
    @InjectView(R.id.tv_switch_login_personal)
    TextView mTvSwitchLoginPersonal;

    /**
     * Used for inflating the layout, sizing the window, showing toasts, starting the
     * forgot-password activity and closing the keyboard.
     */
    private Context context;
    @InjectView(R.id.tv_forget_pwd)
    TextView mTvForgetPwd;
    /**
     * May be null, so every call checks it first. `onFailure` comes from the close button, a
     * non-200 login reply or a login exception. `onSuccess` comes only after the profile has fully
     * loaded.
     */
    private InputCodeDialog.OnNetComplete netCompleteListener;
    /**
     * Set from the login reply's `lastdate` just before `fetchUserInfo` runs, and read later in
     * `onLoginSuccess`.
     */
    private String lastDate;

    public SwitchEnterpriseLoginDialog(Context context, int theme, InputCodeDialog.OnNetComplete onNetComplete) {
        super(context, theme);
        this.context = context;
        this.netCompleteListener = onNetComplete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated and injected here, before any listener or field access, because
        // the fields are null until then.
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The layout is inflated with no parent, so the root's XML layout params do not size the
        // window. The width is set on the window below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_login_enterprise, null);
        setContentView(view);
        ButterKnife.inject(this, view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The window is 80% of the screen width; for example, 1080 px becomes 864 px.
        params.width = (int) (displayMetrics.widthPixels * 0.8);
        dialogWindow.setAttributes(params);
        // Back and outside taps do not close the dialog. Only the close button, the
        // switch-to-personal link or a login outcome dismisses it.
        this.setCancelable(false);
        mTvSwitchLoginPersonal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        mEtEnterpriseAccount.setFocusable(true);
        mEtEnterpriseAccount.setFocusableInTouchMode(true);
        mEtEnterpriseAccount.requestFocus();
        // The keyboard request is delayed 500 ms so the dialog's window is showing first.
        // Cancelling the `Timer` inside `run` ends its background thread after this single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (mEtEnterpriseAccount.getContext() != null) {
                    InputMethodManager inputManager = (InputMethodManager) mEtEnterpriseAccount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEtEnterpriseAccount, 0);
                }

            }
        }, 500);

        //初始化监听事件
        initListeners();
    }

    /**
     * 初始化控件监听事件
     */
    private void initListeners() {
        mIbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before `dismiss`, while the field is still attached to a
                // window.
                KeyBoardUtil.closeKeyboard(mEtEnterpriseAccount, context);
                dismiss();
                if (netCompleteListener != null) {
                    netCompleteListener.onFailure();
                }
            }
        });

        mTvSwitchLoginPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes and a personal-login dialog opens with the same listener, so
                // the caller still receives the final success or failure from the replacement
                // dialog.
                dismiss();
                SwitchLoginDialog switchLoginDialog = new SwitchLoginDialog(context, "个人登录", R.style.ShareDialog, true, netCompleteListener);
                switchLoginDialog.show();
            }
        });

        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    // The intent is started from whatever `context` the dialog was built with; the
                    // dialog itself stays open.
                    context.startActivity(EnterpriseSetUpPayPwdActivity.newIntentForType(EnterpriseSetUpPayPwdActivity.TYPE_FORGET_LOGIN_PWD));
                }
            }
        });

        Observable.combineLatest(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The watcher is added when the subscription starts and is never removed. Each
                // edit calls `onNext` with the full current text on the UI thread.
                mEtEnterpriseAccount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        subscriber.onNext(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }), Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                mEtPwd.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        subscriber.onNext(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }), new Func2<String, String, Boolean>() {
            @Override
            public Boolean call(String account, String pwd) {
                // "corp@x" with "abc123" gives true, "corpx" with "abc123" gives false, and
                // "corp@x" with "abc12" gives false.
                return isValidAccount(account) && isValidPassword(pwd);
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                updateButtonState(aBoolean);
            }

            private void updateButtonState(Boolean aBoolean) {
                // Enabled state and background are set together, so the button is red only when it
                // can be pressed.
                mBtNext.setEnabled(aBoolean);
                if (aBoolean) {
                    mBtNext.setBackgroundResource(R.drawable.bt_solid_red_corners);
                } else {
                    mBtNext.setBackgroundResource(R.drawable.bt_solid_gray_corners);
                }
            }
        });

        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw field texts are sent; validity is enforced only through the button's
                // enabled state.
                login(mEtEnterpriseAccount.getText().toString(), mEtPwd.getText().toString());
            }
        });
    }

    // 账号：不能为空且需包含@
    private boolean isValidAccount(String account) {
        // `TextUtils.isEmpty` is true for both null and "", so null returns false without reaching
        // `contains`. Any string with an "@" anywhere passes, for example "@".
        return (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(account) && account.contains("@"));
    }

    // 密码：长度为6~18位
    private boolean isValidPassword(String pwd) {
        // The bounds are inclusive and count UTF-16 chars: 5 chars fails, 6 and 18 pass, 19 fails.
        return (pwd.length() >= 6 && pwd.length() <= 18);
    }

    public void login(String userNameOrEmail, String passWord) {
        ServiceEngine.getInstance().getApiCommon().enterpriseLogin(userNameOrEmail, passWord, new ResponseHandler() {
            @Override
            public void onResponse(int httpStatusCode, String httpReasonPhrase, JSONObject response) {
                try {
                    // Only an HTTP 200 body is parsed. Any other status skips to the toast with
                    // the reason phrase, the dismiss and `onFailure` below.
                    if (httpStatusCode == 200) {
                        MessageActivity.clearMessages();
                        KeyBoardUtil.closeKeyboard(mEtEnterpriseAccount, context);

                        // `getInt` throws when "code" is missing, which jumps to the catch: the
                        // error is logged and `onFailure` is called, but the dialog stays open.
                        int loginCode = response.getInt("code");

                        if (loginCode == 1000) {
                            // save userid and get user info
                            String uId = response.getJSONObject("data").getString("userid");

                            // A different user id wipes the stored account info and the cached
                            // head image, so the previous user's profile is not kept. A repeat
                            // login by the same user keeps them.
                            if (!uId.equals(DataManager.getUserId())) {
                                DataManager.getInstance().getAccountInfo().clear();
                                RedCheryEngine.deleteHeadImage();
                            }

                            DataManager.getInstance().getAccountInfo().setUserId(uId);

                            // 截取lastDate
                            lastDate = response.getJSONObject("data").getString("lastdate");
                            // `lastDate` must be set before this call because `onLoginSuccess`,
                            // reached through this request, reads it.
                            fetchUserInfo();
                            return;
                        } else if (loginCode == 2032) {
                            // For code 2032 only the password is cleared and the account is kept.
                            // Any other code clears both fields through `clearInputs`. In both
                            // cases the dialog stays open and no listener is called.
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            if (mEtPwd != null)
                                mEtPwd.getText().clear();
                            return;
                        } else {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            clearInputs();
                            return;
                        }
                    }
                    Toast.makeText(context, httpReasonPhrase, Toast.LENGTH_SHORT).show();
                    dismiss();
                    if (netCompleteListener != null) {
                        netCompleteListener.onFailure();
                    }
                } catch (Exception e) {
                    // A parse error or other exception is only logged and reported as `onFailure`;
                    // the dialog is not dismissed.
                    LogUtils.e("Nutrition365", e);
                    if (netCompleteListener != null) {
                        netCompleteListener.onFailure();
                    }
                }
            }
        });
    }

    /**
     * The id stored by `login` is used as both arguments, so this must run after `setUserId`. If
     * the reply is not 200 or its code is not 1000, nothing happens: the dialog stays open and the
     * listener gets no callback.
     */
    public void fetchUserInfo() {
        ServiceEngine.getInstance().getApiCommon().queryUserInfo(DataManager.getUserId(), DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int httpStatusCode, String httpReasonPhrase, JSONObject response) {
                try {
                    if (httpStatusCode == 200) {
                        int loginCode = response.getInt("code");
                        if (loginCode == 1000) {
                            JSONObject userInfo = response.getJSONObject("data");
                            // The whole profile JSON is stored first. Each `getString` or
                            // `getBoolean` below throws if its key is missing, which stops the
                            // update at that point with only the earlier fields saved.
                            DataManager.getInstance().getAccountInfo().setUserInfoJson(userInfo.toString());
                            String userName = userInfo.getString("username");
                            DataManager.getInstance().getAccountInfo().setUserName(userName);
                            String userIcon = userInfo.getString("usericon");
                            DataManager.getInstance().getAccountInfo().setHeadImageUrl(userIcon);
                            String height = userInfo.getString("height");
                            DataManager.getInstance().getAccountInfo().setHeight(height);
                            String weight = userInfo.getString("weight");
                            DataManager.getInstance().getAccountInfo().setWeight(weight);
                            String birthday = userInfo.getString("birthday");
                            DataManager.getInstance().getAccountInfo().setBirthDate(birthday);
                            String sex = userInfo.getString("sex");
                            DataManager.getInstance().getAccountInfo().setSex(sex);
                            String phone = userInfo.getString("phone");
                            DataManager.getInstance().getAccountInfo().setPhone(phone);
                            String userLevel = userInfo.getString("userlevel");
                            DataManager.getInstance().getAccountInfo().setUserLevel(userLevel);
                            String isRecommend = userInfo.getString("isrecommend");
                            DataManager.getInstance().getAccountInfo().setRecommend(isRecommend);

                            // This key is case-sensitive and must be a JSON boolean or a
                            // "true"/"false" string, or `getBoolean` throws.
                            DataManager.getInstance().setPasswordSet(userInfo.getBoolean("isPasswordSet"));
                            if (!userIcon.equalsIgnoreCase(DataManager.getInstance().getAccountInfo().getPhone())) {
                                // 更换头像.
                                FileUtils.deleteFile(RedCheryEngine.getHeadImagePath());
                            }
                            DataManager.getInstance().getAccountInfo().setHeadImageUrl(userIcon);

                            boolean isEnterprise = userInfo.getBoolean("isEnterprise");
                            // `email` is the only optional key: `optString` returns "" when it is
                            // absent instead of throwing.
                            String email = userInfo.optString("email");
                            DataManager.getInstance().getAccountInfo().setEmailAccount(email);
                            DataManager.getInstance().getAccountInfo().setEnterprise(isEnterprise);
                            EventBus.getDefault().post(new LMEvent(1000000, ""));
                            EventBus.getDefault().post(new LMEvent(10000496, ""));

                            // The running-info flag is set before its event is posted, so
                            // listeners reacting to that event see the user as logged in.
                            DataManager.getInstance().getRunningInfo().setLoggedIn(true);
                            EventBus.getDefault().post(new LMEvent(1000009, ""));

                            DataManager.setLoginPhoneNumber(phone);

                            // Push registration runs in the background; its result does not affect
                            // the rest of the success path.
                            registerPush();
                            DataManager.getInstance().getAccountInfo().setLoggedIn(true);
                            // `onLoginSuccess` dismisses the dialog before the caller is told
                            // `onSuccess`.
                            onLoginSuccess();//登录成功
                            if (netCompleteListener != null) netCompleteListener.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    // Failures here are only logged. The dialog stays open and the listener gets
                    // no callback, even though `login` has already stored the user id.
                    LogUtils.e("Nutrition365", e);
                }
            }
        });
    }

    private void registerPush() {
        // get registrationId
        final String registrationId = JPushInterface.getRegistrationID(context);
        final String userId = DataManager.getUserId();
        Logger.d("registrationID" + registrationId);

        if (!TextUtils.isEmpty(registrationId)) {
            ServiceEngine.getInstance().getApiCommon().updateJgRegid(userId, registrationId, new ResponseHandler() {

                @Override
                public void onResponse(int httpStatusCode, String httpReasonPhrase,
                                       JSONObject response) {
                    // The update reply is only printed; an error status is not handled.
                    System.out.println("registrationID:" + registrationId + "userId:" + userId + "**"
                            + response);
                }
            });
        }
    }

    /**
     * Clears the stored password, shows a toast and closes the dialog. The extra event is posted only
     * when the login response's lastdate was empty.
     */
    public synchronized void onLoginSuccess() {

        // clear the stored password
        DataManager.getInstance().getAccountInfo().setPassword("");

        // This event is also posted in `fetchUserInfo`, so a successful login posts it twice.
        EventBus.getDefault().post(new LMEvent(1000000, ""));

        Toast.makeText(context, "登录成功!", Toast.LENGTH_SHORT).show();
        // `lastDate` is null if `login` never assigned it, and `isEmpty` also treats that as
        // empty.
        if (TextUtils.isEmpty(lastDate)) {
            EventBus.getDefault().post(new LMEvent(1000013, ""));
        }

        dismiss();
    }

    public void clearInputs() {
        // The null checks cover calls made before `onCreate` has injected the views. Clearing the
        // text fires the text watchers, so the Next button turns gray and disabled again.
        if (mEtEnterpriseAccount != null)
            mEtEnterpriseAccount.getText().clear();

        if (mEtPwd != null)
            mEtPwd.getText().clear();

    }
}
