/*
 * Collects a six-digit payment password, checks it with the server, and then either opens
 * AutonymCertificationActivity or submits a withdrawal. Typing goes into mEtCode; its TextWatcher
 * mirrors each digit into the six mCode boxes and, once six are present, posts INPUT_DONE to
 * MyHandler, which calls verifyPassword when a source was given. verifyPassword branches on the
 * reply code: success leads on to the next screen or to submitWithdraw, while failures update the
 * remaining-attempt tip, clear the input or close the screen. Several exit paths post LMEvent
 * 10000491 before finishing.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.bean.CheckPwdReturnBean;
import com.rc.nutrition365.goods.bean.WithdrawBean;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入支付密码
 */
public class InputPasswordActivity extends BaseActivity {
    public static final String WITHDRAWAL_TYPE_KEY = "withdrawal_type";
    /**
     * Compared with source in verifyPassword: when the caller passes this value as the source, a
     * correct password opens AutonymCertificationActivity instead of submitting a withdrawal.
     */
    public static final String EXPLAIN_TYPE_KEY = "explain_type";
    /**
     * 提现的实体类
     */
    public static final String WITHDRAWAL_TYPE_BEAN_KEY = "withdrawal_type_bean";

    /**
     * Extras key for the source string; initData reads it, and MyHandler skips verification when
     * it is empty or missing.
     */
    private static final String sourceKey = "SOURCE";
    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.view)
    View view;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.rl_title_root)
    RelativeLayout rlTitleRoot;
    @InjectView(R.id.code1)
    EditText mCode1;
    @InjectView(R.id.code2)
    EditText mCode2;
    @InjectView(R.id.code3)
    EditText mCode3;
    @InjectView(R.id.code4)
    EditText mCode4;
    @InjectView(R.id.code5)
    EditText mCode5;
    @InjectView(R.id.code6)
    EditText mCode6;
    @InjectView(R.id.ll_code)
    LinearLayout llCode;
    @InjectView(R.id.et_code)
    EditText mEtCode;
    @InjectView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * Holds at most the first six characters typed; the TextWatcher keeps it current, both server
     * calls send it, and clearInput resets it to empty.
     */
    private String password;
    private String source;
    /**
     * Set only when the activity was started with createIntentWithBean; submitWithdraw needs it
     * and shows an error toast when it is null.
     */
    private WithdrawBean withdrawBean;

    /**
     * Carries no withdrawal bean, so if verification succeeds with any source other than
     * EXPLAIN_TYPE_KEY, submitWithdraw finds withdrawBean null and only shows a toast.
     */
    public static Intent createIntent(String source) {
        Intent i = new Intent(ViewUtil.getContext(), InputPasswordActivity.class);
        Bundle b = new Bundle();
        b.putString(sourceKey, source);
        i.putExtras(b);
        return i;
    }

    /**
     * @param source       来源
     * @param withdrawBean 提现实体类
     */
    public static Intent createIntentWithBean(String source, WithdrawBean withdrawBean) {
        Intent i = new Intent(ViewUtil.getContext(), InputPasswordActivity.class);
        Bundle b = new Bundle();
        b.putString(sourceKey, source);
        b.putParcelable(WITHDRAWAL_TYPE_BEAN_KEY, withdrawBean);
        i.putExtras(b);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_password;
    }

    @Override
    protected void initViews() {
        // Injection must come before any field use, such as the title below; the handler is
        // created here because the text watcher calls it on every change.
        ButterKnife.inject(this);
        tvTitleItem.setText("输入支付密码");
        handler = new MyHandler();
        // Fetches the current failure count so the tip is correct before the user types.
        loadPwdErrorStatus();
    }

    private void loadPwdErrorStatus() {
        // Sends an empty password with flag "0". The reply's err_num sets the tip: 0 keeps the
        // default text, and 1 to 4 shows the failures and 5 minus that count remaining (err_num 2
        // gives 3 left). A count of 5 or more, or missing data, leaves the tip unchanged.
        ServiceEngine.getInstance().getApiCommon().checkPayPassword("", "0", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject json) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        if (json.getInt("code") == 1000) {
                            // mTvTips is null after ButterKnife.reset in onDestroy, so a reply
                            // that arrives after the screen has closed changes nothing.
                            if (null != mTvTips) {
                                CheckPwdReturnBean pwdReturnBean = GsonTools.fromJson(json.toString(), CheckPwdReturnBean.class);
                                if (null != pwdReturnBean.getData() && 0 == pwdReturnBean.getData().getErr_num()) {
                                    mTvTips.setText(R.string.activity_input_password_tips);
                                } else if (null != pwdReturnBean.getData() && 5 > pwdReturnBean.getData().getErr_num()) {
                                    mTvTips.setText("你已累计输错" + pwdReturnBean.getData().getErr_num() + "次密码,还剩" + (5 - pwdReturnBean.getData().getErr_num()) + "次尝试机会");
                                }
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), json.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage() + "");
                    }

                } else {
                    ToastUtils.show(ViewUtil.getContext(), response + "", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Resetting before super.onDestroy nulls every injected view; the null checks in the
        // callbacks and in clearInput rely on this.
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The keyboard is shown on mEtCode while the screen is visible and hidden on pause, so
        // keystrokes land in the field whose watcher feeds the six boxes.
        KeyBoardUtil.openKeyboard(mEtCode, ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtil.closeKeyboard(mEtCode, ViewUtil.getContext());
    }

    @Override
    protected void setListeners() {
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.e("sssss  start:" + start + "before" + before + "count:" + count);
                // Input longer than six characters is cut to six, so extra keystrokes neither show
                // nor change what is verified; the six-digit branch then runs again and posts
                // another INPUT_DONE.
                password = mEtCode.getText().toString();
                if (password.length() > 6) {
                    password = password.substring(0, 6);
                }
                // Each branch fills the first N boxes with the first N characters and blanks the
                // rest; for "123", boxes one to three show 1, 2 and 3 and boxes four to six are
                // empty.
                if (password.length() == 0) {
                    mCode1.setText("");
                    mCode2.setText("");
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    // Fewer than six characters cancels any pending INPUT_DONE, so deleting a
                    // digit right after the sixth stops verification if the message has not yet
                    // run.
                    handler.removeMessages(MyHandler.INPUT_DONE);
                }
                if (password.length() == 1) {
                    mCode1.setText(password.substring(0, 1));
                    mCode2.setText("");
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(MyHandler.INPUT_DONE);
                } else if (password.length() == 2) {
                    mCode1.setText(password.substring(0, 1));
                    mCode2.setText(password.substring(1, 2));
                    mCode3.setText("");
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(MyHandler.INPUT_DONE);
                } else if (password.length() == 3) {
                    mCode1.setText(password.substring(0, 1));
                    mCode2.setText(password.substring(1, 2));
                    mCode3.setText(password.substring(2, 3));
                    mCode4.setText("");
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(MyHandler.INPUT_DONE);
                } else if (password.length() == 4) {
                    mCode1.setText(password.substring(0, 1));
                    mCode2.setText(password.substring(1, 2));
                    mCode3.setText(password.substring(2, 3));
                    mCode4.setText(password.substring(3, 4));
                    mCode5.setText("");
                    mCode6.setText("");
                    handler.removeMessages(MyHandler.INPUT_DONE);
                } else if (password.length() == 5) {
                    mCode1.setText(password.substring(0, 1));
                    mCode2.setText(password.substring(1, 2));
                    mCode3.setText(password.substring(2, 3));
                    mCode4.setText(password.substring(3, 4));
                    mCode5.setText(password.substring(4, 5));
                    mCode6.setText("");
                    handler.removeMessages(MyHandler.INPUT_DONE);
                } else if (password.length() == 6) {
                    mCode1.setText(password.substring(0, 1));
                    mCode2.setText(password.substring(1, 2));
                    mCode3.setText(password.substring(2, 3));
                    mCode4.setText(password.substring(3, 4));
                    mCode5.setText(password.substring(4, 5));
                    mCode6.setText(password.substring(5, 6));
                    // A zero delay still queues the message, so verification runs after this
                    // callback returns rather than inside the text change.
                    handler.sendEmptyMessageDelayed(MyHandler.INPUT_DONE, 0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    @Override
    protected void initData() {
        // source and withdrawBean stay null when the intent has no extras.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            source = bundle.getString(sourceKey);
            withdrawBean = bundle.getParcelable(WITHDRAWAL_TYPE_BEAN_KEY);

        }

    }

    @Override
    protected void afterInit() {

    }

    @OnClick({R.id.iv_back_item})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_item:
                // The back arrow closes the screen without verifying.
                finish();
                break;

        }
    }

    private void verifyPassword() {
        // Sends the typed password with flag "1"; the reply code decides what happens next.
        ServiceEngine.getInstance().getApiCommon().checkPayPassword(password, "1", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response, JSONObject json) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        int code = json.getInt("code");
                        if (code == 1000) {
                            if (EXPLAIN_TYPE_KEY.equals(source)) {
                                startActivity(AutonymCertificationActivity.newIntent());
                                finish();
                            } else {
                                submitWithdraw();
                            }
                        } else if (code == 1027) {
                            // On code 1027 the input is cleared first, which also blanks the boxes
                            // through the watcher, so the user can retype straight away.
                            clearInput();
                            ToastUtils.show(ViewUtil.getContext(), json.getString("message"), Toast.LENGTH_SHORT);
                            CheckPwdReturnBean pwdReturnBean = GsonTools.fromJson(json.toString(), CheckPwdReturnBean.class);
                            // With err_num at 5 or more, the screen closes once the dialog call
                            // returns 1; otherwise the tip is updated by the same rules as in
                            // loadPwdErrorStatus.
                            if (null != pwdReturnBean && null != pwdReturnBean.getData() && 5 <= pwdReturnBean.getData().getErr_num()) {
                                if (DialogManager.showOneButtonDialog(InputPasswordActivity.this, "你当日已累计输错5次密码，请24小时后再进行操作", "确定") == 1) {
                                    EventBus.getDefault().post(new LMEvent(10000491, ""));
                                    finish();
                                }
                            } else {
                                if (null != mTvTips) {
                                    if (null != pwdReturnBean.getData() && 0 == pwdReturnBean.getData().getErr_num()) {
                                        mTvTips.setText(R.string.activity_input_password_tips);
                                    } else if (null != pwdReturnBean.getData() && 5 > pwdReturnBean.getData().getErr_num()) {
                                        mTvTips.setText("你已累计输错" + pwdReturnBean.getData().getErr_num() + "次密码,还剩" + (5 - pwdReturnBean.getData().getErr_num()) + "次尝试机会");
                                    }
                                }

                            }
                        } else if (code == 2011) {
                            // Code 2011 shows the server's message in a dialog and closes the
                            // screen on the same terms as the lockout case.
                            if (DialogManager.showOneButtonDialog(InputPasswordActivity.this, json.getString("message") + "", "确定") == 1) {
                                EventBus.getDefault().post(new LMEvent(10000491, ""));
                                finish();
                            }
                        } else {
                            // Any other code only shows the message and leaves the entered digits
                            // in place.
                            ToastUtils.show(ViewUtil.getContext(), json.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage() + "");
                    }

                } else {
                    ToastUtils.show(ViewUtil.getContext(), response + "", Toast.LENGTH_SHORT);
                }
            }
        });
    }


    private void submitWithdraw() {
        // withdrawBean is null when the activity came from createIntent or the extra was missing.
        if (null == withdrawBean) {
            ToastUtils.show(InputPasswordActivity.this, "服务器异常请重新操作", Toast.LENGTH_SHORT);
        } else {
            // The withdrawal sends the bean's type, amount and code together with the password
            // that has just passed verification.
            ServiceEngine.getInstance().getApiCommon().addWithdraw(withdrawBean.getType(), withdrawBean.getAmount(),
                    withdrawBean.getCode(), password,
                    new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String response, JSONObject json) {
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                try {
                                    int code = json.getInt("code");
                                    if (code == 1000) {
                                        // data holds a JSON string that is parsed again to read
                                        // orderno; with an empty orderno nothing further happens
                                        // and the screen stays open.
                                        String data = json.getString("data");
                                        String orderno = new JSONObject(data).getString("orderno");
                                        if (!TextUtils.isEmpty(orderno)) {
                                            startActivity(WithdrawalResultActivity.newIntent(orderno));
                                            EventBus.getDefault().post(new LMEvent(10000491, ""));
                                            finish();
                                        }

                                    } else if (code == 2002) {
                                        // The keyboard is closed before the dialog opens.
                                        KeyBoardUtil.closeKeyboard(mEtCode, InputPasswordActivity.this);
                                        if (DialogManager.showOneButtonDialog(InputPasswordActivity.this, json.getString("message"), getString(R.string.determine)) == 1) {
                                            EventBus.getDefault().post(new LMEvent(10000491, ""));
                                            finish();
                                        }
                                    } else {
                                        // Other codes clear the digits, so a fresh password must
                                        // be entered before a retry.
                                        clearInput();
                                        ToastUtils.show(ViewUtil.getContext(), json.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    Logger.e(e.getMessage() + "");
                                }

                            } else {
                                ToastUtils.show(ViewUtil.getContext(), response + "", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    private MyHandler handler;

    /**
     * Clearing the text fires onTextChanged with length zero, which blanks the six boxes and
     * cancels INPUT_DONE; the null check covers calls made after the views were reset.
     */
    public void clearInput() {
        if (null != mEtCode) {
            mEtCode.getText().clear();
            password = "";
        }
    }

    /**
     * Bound to the looper of the thread that ran initViews; it reads the activity's source field
     * when a message arrives.
     */
    private class MyHandler extends Handler {
        // Sent once all six digits have been entered
        public static final int INPUT_DONE = 0X123;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty or missing source means all six digits are shown but never checked.
            if (TextUtils.isEmpty(source)) {
                return;
            } else {
                verifyPassword();
            }
        }
    }
}
