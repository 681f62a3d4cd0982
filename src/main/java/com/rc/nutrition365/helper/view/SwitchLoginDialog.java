/*
 * A non-cancelable dialog where the user enters a phone number to switch to another account.
 * onCreate inflates the layout, binds the views through the injector and wires listeners that
 * drive the flow. The close button reports failure through the callback. The next button validates
 * the number, then either opens InputCodeDialog directly or first asks the server whether the
 * number is registered, depending on hideLoginTips. Each follow-up dialog receives the caller's
 * callback, or a wrapper forwarding to it, so the outcome reaches the caller whichever path is
 * taken.
 */
package com.rc.nutrition365.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchLoginDialog extends Dialog {
    /**
     * These fields are assigned by SwitchLoginDialog$$ViewInjector when ButterKnife.inject runs in
     * initViews, so they are null until onCreate has run.
     */
    @InjectView(R.id.ib_close)
    ImageView mIbClose;
    @InjectView(R.id.phone_num)
    TextView mPhoneNum;
    @InjectView(R.id.et_phone)
    EditText mEtPhone;
    @InjectView(R.id.bt_next)
    Button mBtNext;
    @InjectView(R.id.tv_login_tips)
    TextView mTvLoginTips;
    @InjectView(R.id.tv_input_verfication_code)
    TextView mTvInputVerficationCode;
    @InjectView(R.id.tv_switch_login_enterprise)
    TextView mTvSwitchLoginEnterprise;
    private Context context;
    /**
     * When true, the login tips are hidden and Next skips the registration check, opening the code
     * dialog directly.
     */
    private boolean hideLoginTips;
    /**
     * May be null; the calls made on it in this class check for that first.
     */
    private InputCodeDialog.OnNetComplete callback;
    /**
     * Replaces the verification-code prompt only when it is non-empty; otherwise the layout's own
     * text stays.
     */
    private String hintText;

    public SwitchLoginDialog(Context context, String hintText, int themeResId, boolean hideLoginTips, InputCodeDialog.OnNetComplete callback) {
        super(context, themeResId);
        this.context = context;
        this.hideLoginTips = hideLoginTips;
        this.callback = callback;
        this.hintText = hintText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_login, null);
        setContentView(view);
        // Must come after setContentView, because the injector looks up the IDs inside view and
        // every later line uses the bound fields.
        ButterKnife.inject(this,view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 80% of the screen width, e.g. a 1080 px wide display gives (int)(1080 *
        // 0.8) = 864 px.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);
        // Back presses and outside touches do not dismiss the dialog.
        setCancelable(false);
        // setFlags replaces the paint's existing flags, leaving only the underline flag set on the
        // enterprise link.
        mTvSwitchLoginEnterprise.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if(hideLoginTips) {
            mTvLoginTips.setVisibility(View.GONE);
        }else{
            mTvLoginTips.setVisibility(View.VISIBLE);
        }
        mEtPhone.setFocusable(true);
        mEtPhone.setFocusableInTouchMode(true);
        mEtPhone.requestFocus();
        if(!TextUtils.isEmpty(hintText))
            mTvInputVerficationCode.setText(hintText);
        //弹出软键盘
        final Timer timer = new Timer();
        // The keyboard is requested after a 500 ms delay, from the Timer's own thread; the
        // one-shot timer cancels itself on its first run so that thread ends.
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                if(mEtPhone.getContext() != null)
                {
                    InputMethodManager inputManager =
                            (InputMethodManager) mEtPhone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEtPhone, 0);
                }
            }
        }, 500);

        mIbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the keyboard before dismissing, then report the close to the caller as a
                // failure.
                KeyBoardUtil.closeKeyboard(mEtPhone,context);
                SwitchLoginDialog.this.dismiss();
                if(callback!=null)
                    callback.onFailure();
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s: gray background when empty, red once any
                // character is typed. Only the look changes; the button stays clickable and its
                // click handler does the validation.
                if(mEtPhone.getText().length() == 0)
                {
                    mBtNext.setBackgroundResource(R.drawable.bt_solid_gray_corners);
                }else{
                    mBtNext.setBackgroundResource(R.drawable.bt_solid_red_corners);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //下一步按钮
        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = mEtPhone.getText().toString();
                // Phone number of the current login, used below to stop the user switching to the
                // account already logged in.
                String oldPhone = DataManager.getInstance().getLoginPhoneNumber();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.show(context, "请输入手机号码", Toast.LENGTH_SHORT);
                }else if(!DataUtils.isMobileNumber(phone)) {
                    ToastUtils.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                }else if(!TextUtils.isEmpty(oldPhone) && oldPhone.equals(phone)){
                    ToastUtils.show(context,"该账号已登录，不能重复登录",Toast.LENGTH_SHORT);
                }else{
                    // With tips hidden, go straight to code entry without asking the server
                    // whether the number is registered.
                    if(hideLoginTips){
                        // !hideLoginTips is always false in this branch.
                        InputCodeDialog dialog = new InputCodeDialog(context,R.style.ShareDialog,phone,SwitchLoginDialog.this,!hideLoginTips,callback);
                        dialog.show();
                    }else {
                        ServiceEngine.getInstance().getApiCommon().checkPhoneRegistered(phone, new ResponseHandler() {
                            @Override
                            public void onResponse(int code, String message, JSONObject data) {
                                // Only code 200 counts as success; any other code shows the
                                // server's message and this dialog stays open.
                                if (code == 200) {
                                    try {
                                        // The int is read from the "data" key; a missing or
                                        // non-int value throws JSONException, which is caught
                                        // below, and no further dialog opens.
                                        int res = data.getInt("data");
                                        //1表示该手机号已存在账号
                                        if (res == 1) {
                                            // This dialog is dismissed before the prompt is shown;
                                            // the wrapper callback only forwards onSuccess and
                                            // onFailure to the caller's callback.
                                            SwitchLoginDialog.this.dismiss();
                                            IsjumpLoginDialog dialog = new IsjumpLoginDialog(context, "该手机号已存在账号，是否前往手机号登录页面", R.style.ShareDialog, new InputCodeDialog.OnNetComplete() {
                                                @Override
                                                public void onSuccess() {
                                                    if(callback!=null)
                                                        callback.onSuccess();
                                                }

                                                @Override
                                                public void onFailure() {
                                                    if(callback!=null)
                                                        callback.onFailure();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            // Any result other than 1 continues to code entry, and
                                            // this dialog is passed along to it.
                                            InputCodeDialog dialog = new InputCodeDialog(context, R.style.ShareDialog, phone, SwitchLoginDialog.this, !hideLoginTips, callback);
                                            dialog.show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtils.show(context, message, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            }
        });

        //点击切换到企业账号登录
        mTvSwitchLoginEnterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss first so only the enterprise dialog remains open; it receives the same
                // callback.
                SwitchLoginDialog.this.dismiss();
                SwitchEnterpriseLoginDialog dialog = new SwitchEnterpriseLoginDialog(context, R.style.ShareDialog,callback);
                dialog.show();
            }
        });
    }

}
