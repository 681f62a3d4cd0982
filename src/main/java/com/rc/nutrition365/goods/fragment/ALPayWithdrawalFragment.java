/*
 * Drives a withdrawal screen: it shows the account holder, the bound WeChat nickname, a masked
 * phone number and a fee or balance hint. It also enables the submit button only when the amount
 * and a six-character verification code are both valid. loadData registers for events and fetches
 * base info into withdrawalInfo, which every later step reads for rate and balance. Typing an
 * amount posts a delayed handler message, so the fee query runs only after one second with no
 * further input, and its reply rebuilds tvHint through updateFeeHint. Tapping the nickname starts
 * WeChat OAuth, then a platform-info request, then a server bind. Submitting checks the captcha on
 * the server before opening the password screen with a WithdrawBean.
 */
package com.rc.nutrition365.goods.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.bean.WithdrawBean;
import com.rc.nutrition365.goods.bean.WithdrawalInfoBean;
import com.rc.nutrition365.goods.bean.WithdrawalServiceFeeBean;
import com.rc.nutrition365.goods.ui.InputPasswordActivity;
import com.rc.nutrition365.goods.ui.WeChatUnBindActivity;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher for the amount field itself, and a separate anonymous watcher covers the
 * verification-code field.
 */
public class ALPayWithdrawalFragment extends BaseFragment implements TextWatcher {
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_wecath)
    TextView tvWecath;
    @InjectView(R.id.tv_withdrawal_money)
    TextView tvWithdrawalMoney;
    @InjectView(R.id.et_withdrawal_monety)
    EditText etWithdrawalMonety;
    @InjectView(R.id.tv_yuan)
    TextView tvYuan;
    @InjectView(R.id.tv_button)
    TextView tvButton;
    @InjectView(R.id.tv_verification_code)
    TextView mTvVerificationCode;
    @InjectView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @InjectView(R.id.tv_bind_PHone)
    TextView tvBindPhone;
    @InjectView(R.id.tv_hint)
    TextView tvHint;
    @InjectView(R.id.root)
    LinearLayout mRoot;

    /**
     * Recomputed by both watchers on every keystroke, and forced to false whenever the submit
     * button is disabled.
     */
    private boolean amountValid = false;
    /**
     * Taken from the loaded base info; it is needed both to request a captcha and to check one.
     */
    private String phone;
    private String captcha;
    /**
     * Created in loadData and cancelled and nulled in onDestroyView.
     */
    private TimeCount countDownTimer;
    private UMShareAPI shareApi;
    /**
     * nickName and openId are filled either from the server's actname and account or from a fresh
     * WeChat authorization. Both are cleared together by clearWeChatBinding, and an empty openId
     * sends submit into authorization.
     */
    private String nickName;
    private String openId;
    /**
     * Value expected in the "code" field of every server reply handled here; any other value is
     * shown or handled as an error.
     */
    public static final int CODE_SUCCESS = 1000;

    /**
     * Null until the first successful base-info load or bind. Rate and balance for every fee hint
     * come from here.
     */
    private WithdrawalInfoBean.DataBean withdrawalInfo;

    /**
     * Message id used only to debounce fee queries; pending copies are removed before each new one
     * is posted.
     */
    public static final int MSG_QUERY_FEE = 0x123;

    // 服务费
    public static final String TYPE_SERVICE = "service";
    // 个人所得税
    public static final String TYPE_TAX = "tax";
    public static final int TYPE_NONE = 0;

    /**
     * Runs on the thread that built the fragment and carries the amount string in msg.obj to
     * queryServiceFee once the delay ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 当前手续费
                case MSG_QUERY_FEE:
                    String amount = (String) msg.obj;
                    queryServiceFee(amount);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The bundle is empty, so the fragment needs no arguments.
     */
    public static ALPayWithdrawalFragment newInstance() {

        Bundle args = new Bundle();

        ALPayWithdrawalFragment fragment = new ALPayWithdrawalFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alpay_withdrawal;
    }

    @Override
    protected void initViews() {
        ButterKnife.inject(this, getView());

    }

    /**
     * Order matters: the timer must exist before a captcha reply can start it, and the
     * registration pairs with the unregister in onDestroy. The zero-rate, zero-balance hint fills
     * tvHint until the real info arrives.
     */
    @Override
    protected void loadData() {
        shareApi = UMShareAPI.get(ViewUtil.getContext());
        countDownTimer = new TimeCount(60 * 1000, 1000);
        EventBus.getDefault().register(this);
        updateFeeHint("0", 0, 0, 0, null);
        loadWithdrawalInfo();
    }

    /**
     * Requests base info with type 2. On HTTP 200 and code 1000 it keeps the data and seeds
     * nickName and openId from actname and account, so a server-side binding counts as bound.
     * Other codes toast the server message, and non-200 replies toast errorMsg.
     */
    private void loadWithdrawalInfo() {
        ServiceEngine.getInstance().getApiCommon().queryWithdrawBaseInfo(2, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject data) {
                if (statusCode == 200) {
                    try {
                        if (data.getInt("code") == CODE_SUCCESS) {
                            WithdrawalInfoBean withdrawalInfo = GsonTools.fromJson(data.toString(), WithdrawalInfoBean.class);
                            if (withdrawalInfo != null && withdrawalInfo.getData() != null) {
                                ALPayWithdrawalFragment.this.withdrawalInfo = withdrawalInfo.getData();
                                nickName = ALPayWithdrawalFragment.this.withdrawalInfo.getActname();
                                openId = ALPayWithdrawalFragment.this.withdrawalInfo.getAccount();
                                if (ALPayWithdrawalFragment.this.withdrawalInfo != null) {
                                    refreshWithdrawalView();
                                }
                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                        }

                    } catch (JSONException e) {
                        Logger.e("" + e.getMessage());
                    }
                } else {

                        ToastUtils.show(ViewUtil.getContext(), "" + errorMsg, Toast.LENGTH_SHORT);

                }
            }
        });
    }
    /**
     * The mRoot check skips all work once ButterKnife.reset has nulled the views, since the reply
     * may land after the view is gone. An empty actname turns the WeChat row into a gray prompt to
     * authorize.
     */
    private void refreshWithdrawalView() {
        if (mRoot != null) {
            if (withdrawalInfo != null) {
                if (!TextUtils.isEmpty(withdrawalInfo.getActname())) {
                    tvWecath.setTextColor(getResources().getColor(R.color.dynamic_defalut_text));
                    tvWecath.setText(withdrawalInfo.getActname());
                }else{
                    tvWecath.setTextColor(getResources().getColor(R.color.gray_text_font));
                    tvWecath.setText(getString(R.string.string_qing_dian_ji_deng_lu_alpay_shou_quan));
                }
                if (!TextUtils.isEmpty(withdrawalInfo.getRealname())) {
                    tvName.setTextColor(getResources().getColor(R.color.home_original_share_font));
                    tvName.setText(withdrawalInfo.getRealname());
                }else{
                    tvName.setTextColor(getResources().getColor(R.color.gray_text_font));
                    tvName.setText("您还未通过实名验证");
                }
                phone = withdrawalInfo.getPhone();
                // Masks all but the first three and last four characters, e.g. "13812345678" shows
                // as "138****5678".
                if (!TextUtils.isEmpty(phone) && phone.length() > 4) {
                    String s = phone.substring(0, 3);
                    String s1 = phone.substring(phone.length() - 4, phone.length());
                    tvBindPhone.setText("绑定手机: " + s + "****" + s1);
                }
                // Passing fee 0 makes updateFeeHint show the balance hint with the loaded rate and
                // balance.
                updateFeeHint(etWithdrawalMonety.getText().toString(), withdrawalInfo.getRate(), withdrawalInfo.getAmount(), 0, null);
            }
        }
    }


    /**
     * Both text fields gate the same button, so each watcher re-evaluates the other field too.
     */
    @Override
    protected void setListeners() {
        etWithdrawalMonety.addTextChangedListener(this);

        mTvVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }

        });
        mEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Mirrors the button logic in the amount watcher's onTextChanged, so typing the code
            // last can also enable submit.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                amountValid = isValidAmount("" + etWithdrawalMonety.getText().toString());

                String Vcode = mEtVerificationCode.getText().toString();
                // A code of exactly six characters is required; "12345" leaves the button gray and
                // unclickable.
                if (amountValid && !TextUtils.isEmpty(Vcode) && Vcode.length() == 6) {
                    tvButton.setBackgroundResource(R.drawable.bg_red);
                    tvButton.setClickable(true);
                } else {
                    amountValid = false;
                    tvButton.setBackgroundResource(R.drawable.bg_gray);
                    tvButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Injects views right after the base class inflates the layout, so the fields are set before
     * listeners are attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Tapping the WeChat row starts authorization when no nickname is known. Otherwise it opens
     * the unbind screen with the loaded info, or toasts that data is still loading if that info is
     * null.
     */
    @OnClick(value = {R.id.tv_wecath, R.id.tv_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_wecath:
                if (TextUtils.isEmpty(nickName)) {
                    if (getActivity() != null) {
                        shareApi.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, oauthVerifyListener);
                    }
                }
                else {
                    if (withdrawalInfo != null) {
                        startActivity(WeChatUnBindActivity.createIntent(withdrawalInfo));
                    } else {
                        ToastUtils.show(ViewUtil.getContext(), "数据未加载完成..", Toast.LENGTH_SHORT );
                    }
                }
                break;
            case R.id.tv_button:
                submitWithdrawal();
                break;
        }
    }

    /**
     * First step of binding: after OAuth completes for WeChat it asks for the user's platform
     * info. Errors and cancels only toast.
     */
    private UMAuthListener oauthVerifyListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (getActivity() != null) {
                if (platform == SHARE_MEDIA.WEIXIN) {
                    shareApi.getPlatformInfo(getActivity(), platform, platformInfoListener);
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText( ViewUtil.getContext(), "授权失败", Toast.LENGTH_SHORT ).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( ViewUtil.getContext(), "授权取消", Toast.LENGTH_SHORT ).show();
        }
    };


    /**
     * Second step: reads "openid" and "nickname" from the platform data and hands them to
     * bindWeChat.
     */
    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                openId = data.get("openid");
                nickName = data.get("nickname");
                bindWeChat();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText( ViewUtil.getContext(), "授权失败", Toast.LENGTH_SHORT ).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( ViewUtil.getContext(), "授权取消", Toast.LENGTH_SHORT ).show();
        }
    };
    /**
     * Refuses to call the server when either value is missing, clearing both so the next tap
     * restarts authorization. It sends openId, nickName and type 2 to bindThirdAccount.
     */
    private void bindWeChat() {
        if (TextUtils.isEmpty(openId)) {
            Toast.makeText( ViewUtil.getContext(), "授权没有获取到openId", Toast.LENGTH_SHORT ).show();
            clearWeChatBinding();
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText( ViewUtil.getContext(), "授权没有获取到昵称", Toast.LENGTH_SHORT ).show();
            clearWeChatBinding();
            return;
        }
        ServiceEngine.getInstance().getApiCommon().bindThirdAccount(openId, nickName, 2, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject data) {
                if (statusCode == 200) {
                    try {
                        int code = data.getInt("code");
                        // On success the nickname and account are written into withdrawalInfo,
                        // created if the base load never succeeded, so the row updates without a
                        // reload.
                        if (code == CODE_SUCCESS) {
                            // 绑定成功，直接在此处显示昵称
                            if (withdrawalInfo == null) {
                                withdrawalInfo = new WithdrawalInfoBean.DataBean();
                            }
                            withdrawalInfo.setActname(nickName);
                            withdrawalInfo.setAccount(openId);
                            refreshWithdrawalView();
                        } else if (code == 2002) {
                            // Code 2002 shows the server message in a one-button dialog and leaves
                            // nickName and openId as received.
                            if (getActivity() !=null){
                                DialogManager.showOneButtonDialog(getActivity(),data.getString("message"),getString(R.string.determine));
                            }
                        } else {
                            // Any other outcome, including a JSON error or a non-200 status,
                            // clears the binding so the state matches an unbound account.
                            clearWeChatBinding();
                            ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT );
                        }
                    } catch (JSONException e) {
                        clearWeChatBinding();
                        Logger.e(e.getMessage());
                    }
                } else {
                    clearWeChatBinding();
                    ToastUtils.show(ViewUtil.getContext(), "" + errorMsg, Toast.LENGTH_SHORT );
                }
            }
        });

    }

    /**
     * Clears both the loose fields and the copies in withdrawalInfo, keeping them consistent for
     * refreshWithdrawalView and submitWithdrawal.
     */
    private void clearWeChatBinding() {
        nickName = null;
        openId = null;
        if (withdrawalInfo != null) {
            withdrawalInfo.setActname(null);
            withdrawalInfo.setAccount(null);
        }
    }
    /**
     * With no openId it redirects into WeChat authorization instead of submitting. Otherwise it
     * verifies the captcha against the bound phone before going on.
     */
    private void submitWithdrawal() {
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.show(ViewUtil.getContext(), "未绑定微信账号，即将调起微信绑定，请稍后.", Toast.LENGTH_LONG );
            shareApi.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, oauthVerifyListener);
        } else {
            // Amount and code are read once at tap time; the callback uses these copies, not the
            // fields' later contents.
            final String amount = etWithdrawalMonety.getText().toString();
            final String code = mEtVerificationCode.getText().toString();
            // Only code 1000 from checkCaptcha leads on; other codes toast the server message, and
            // any non-200 status toasts a fixed timeout text.
            ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, code,  new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String errorMsg, JSONObject data) {
                    if (statusCode == 200) {
                        try {
                            if (data.getInt("code") == CODE_SUCCESS) {
                                if (TextUtils.isEmpty(amount)) {
                                    ToastUtils.show(ViewUtil.getContext(), "提现金额不能为空", Toast.LENGTH_SHORT);
                                } else {
                                    if (TextUtils.isEmpty(code)) {
                                        ToastUtils.show(ViewUtil.getContext(), "验证码不能为空", Toast.LENGTH_SHORT);
                                    }
                                    // Type 2 and the "withdrawal_type" key go to
                                    // InputPasswordActivity, which performs the next step with
                                    // this bean.
                                    WithdrawBean withdrawBean = new WithdrawBean();
                                    withdrawBean.setAmount(amount);
                                    withdrawBean.setCode(code);
                                    withdrawBean.setType(2);
                                    startActivity(InputPasswordActivity.createIntentWithBean("withdrawal_type", withdrawBean));
                                }
                            } else {
                                ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.show(ViewUtil.getContext(), "服务器请求超时", Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }

    private void showConfirmDialog(String message) {
        DialogManager.showOneButtonDialog(getActivity(), message, "确认");
    }

    /**
     * Cancelling stops onTick and onFinish from touching mTvVerificationCode after reset has
     * nulled it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * True for any non-empty text that parses as a double of zero or more. For example "12.5" and
     * "0" pass, while "-1", "abc" and "" fail.
     */
    private boolean isValidAmount(String text) {
        boolean result = false;
        if (!TextUtils.isEmpty(text)) {
            try {
                double value = Double.parseDouble(text);
                result = true;
                if (value < 0) {
                    result = false;
                }
            } catch (NumberFormatException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Picks the hint from amount, balance (cash) and fee. An empty amount, a fee of 0 or
     * unparsable text shows the balance hint. Otherwise a negative amount or one above cash shows
     * a red warning, and anything else lists the fee details.
     */
    private void updateFeeHint(String amount, double rate, double cash, double fee, List<WithdrawalServiceFeeBean.DataBean.FeeDetailBean> feeDetailBeans) {
        if (tvHint != null) {
            tvHint.setTextColor(getResources().getColor(R.color.gray_text_font));
            // Fee 0 is the signal used by loadData, refreshWithdrawalView and the amount watcher
            // to request the plain balance hint.
            if (TextUtils.isEmpty(amount) || fee == 0) {
                showBalanceHint(rate, cash);
            } else {
                try {
                    Double drawCashAmount = Double.parseDouble(amount);
                    if (drawCashAmount < 0) {
                        tvHint.setText(getResources().getString(R.string.withdrawal_explain_v8));
                        tvHint.setTextColor(getResources().getColor(R.color.red_main));
                    } else if (drawCashAmount > cash) {
                        // For example, with cash 100 and amount "150" the hint turns red and ends
                        // with the balance formatted by DataUtils.formatPrice and "元".
                        tvHint.setText(getResources().getString(R.string.withdrawal_explain_v9) + DataUtils.formatPrice(cash) + "元");
                        tvHint.setTextColor(getResources().getColor(R.color.red_main));
                    } else {

                        showFeeDetails(feeDetailBeans, fee);
                    }

                } catch (NumberFormatException e) {
                    showBalanceHint(rate, cash);
                }

            }
        }
    }

    /**
     * Builds a three-line text with the fixed 800.00 tax threshold, the rate as a percent and the
     * formatted balance, then colors its digits.
     */
    private void showBalanceHint(double rate, double cash) {
        if (tvHint != null) {
            tvHint.setTextColor(getResources().getColor(R.color.gray_text_font));
            String hint = "超过800.00元将收取个人所得税\n微信将收取" + rate + "%服务费，\n可用余额" + DataUtils.formatPrice(cash) + "元";
            setHighlightedText(tvHint, hint);
        }

    }

    private void showHintText(String text) {
        if (tvHint != null) {
            tvHint.setTextColor(getResources().getColor(R.color.gray_text_font));
            setHighlightedText(tvHint, text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each keystroke cancels any pending fee query and posts a new one a second later. Typing "1",
     * "12", "120" quickly therefore queries only "120". Empty, "0" and "0." skip the query and
     * restore the balance hint at once.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        amountValid = isValidAmount(s.toString());
        String Vcode = mEtVerificationCode.getText().toString();
        // Removing first means at most one fee query is pending at any time.
        handler.removeMessages(MSG_QUERY_FEE);
        Message message = new Message();
        message.what = MSG_QUERY_FEE;
        message.obj = s.toString();
        // 输入停止一秒后再查询手续费
        if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals("0") && !s.toString().equals("0.")) {
            handler.sendMessageDelayed(message, 1000);
        } else {
            // The second remove also drops a query posted by an earlier keystroke when the field
            // has been cleared.
            handler.removeMessages(MSG_QUERY_FEE);
            if (withdrawalInfo != null) {
                updateFeeHint("", withdrawalInfo.getRate(), withdrawalInfo.getAmount(), 0, null);
            }
        }
        // Same gate as the code watcher: a valid amount plus a six-character code.
        if (amountValid && !TextUtils.isEmpty(Vcode) && Vcode.length() == 6) {
            tvButton.setBackgroundResource(R.drawable.bg_red);
            tvButton.setClickable(true);
        } else {
            amountValid = false;
            tvButton.setBackgroundResource(R.drawable.bg_gray);
            tvButton.setClickable(false);
        }
    }

    /**
     * Deleting inside the Editable fires the watchers again with the trimmed text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 金额最多保留两位小数
        String str = s.toString();
        int indexOf = str.indexOf(".");
        // Only a dot after at least one digit is checked, so ".123" is left as typed.
        if (indexOf > 0) {
            if (str.length() - indexOf - 1 > 2) {
                // Removes the third decimal, e.g. "12.345": the dot is at 2, 6-2-1 = 3 > 2, so
                // delete(5, 6) leaves "12.34".
                s.delete(indexOf + 3, indexOf + 4);
            }
        }
    }

    /**
     * Pairs with the register in loadData; it runs in onDestroy rather than onDestroyView, so
     * events still arrive while only the view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 10000490 reloads base info and redraws the view; other types are ignored.
     */
    @Subscribe
    public void onLMEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 10000490:
                loadWithdrawalInfo();
                break;
        }
    }

    /**
     * Counts down the resend delay on the captcha button; loadData builds it with 60 s in 1 s
     * ticks.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Makes the button clickable again and red so a new code can be requested.
         */
        @Override
        public void onFinish() {
            mTvVerificationCode.setTextColor(getResources().getColor(R.color.red_main));
            mTvVerificationCode.setText("重新获取");
            mTvVerificationCode.setClickable(true);
        }

        /**
         * Keeps the button unclickable during the countdown and shows the seconds left, e.g. 59 s
         * gives "计时   59".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerificationCode.setClickable(false);
            String time = "计时   " + millisUntilFinished / 1000;
            SpannableString spanString = new SpannableString(time);
            // In "计时   59" the last space is at index 4, so the spans cover index 4 up to the end
            // at 7, the space and the digits.
            int lastSpace = time.lastIndexOf(" ");
            if (lastSpace == 0) {
                lastSpace = time.length();
            }
            int lastIndex = time.length();
            // The same two span objects are reused each tick, each time on a fresh
            // SpannableString.
            spanString.setSpan(boldSpan, lastSpace, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(sizeSpan, lastSpace, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvVerificationCode.setText(spanString);
        }
    }

    /**
     * Bold plus a 22 dp size, applied to the countdown digits.
     */
    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);

    /*
       发送验证码
     */
    public void sendVerificationCode() {
        // Without a bound phone there is nothing to send to, so it only toasts.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getActivity(), "还没有绑定手机", Toast.LENGTH_SHORT);
        } else {
            // Only a 200 reply with code 1000 starts the countdown, which keeps the button locked
            // until onFinish.
            ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String errorMsg, JSONObject data) {
                    if (statusCode == 200) {
                        try {
                            if (data.getInt("code") == CODE_SUCCESS) {
                                JSONObject captcharesult = data.getJSONObject("data");
                                captcha = captcharesult.getString("captcha");
                                countDownTimer.start();
                            } else {
                                ToastUtils.show(getActivity(), data.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                    }
                }
            });

        }
    }

    /**
     * Asks the server for the fee on the given amount with type 1. A code-1000 reply with parsed
     * data redraws the hint; unparsable data restores the balance hint.
     */
    private void queryServiceFee(String amount) {
        ServiceEngine.getInstance().getApiCommon().calculateServiceFee(1, amount, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject data) {
                if (statusCode == 200) {
                    try {
                        if (data.getInt("code") == CODE_SUCCESS) {
                            // The view may be gone by the time the reply arrives, and mRoot is
                            // null after reset.
                            if (mRoot != null) {
                                WithdrawalServiceFeeBean.DataBean dataBean = GsonTools.fromJson(data.getString("data"), WithdrawalServiceFeeBean.DataBean.class);
                                if (dataBean != null) {
                                    if (withdrawalInfo != null) {
                                        updateFeeHint(etWithdrawalMonety.getText().toString(), withdrawalInfo.getRate(), withdrawalInfo.getAmount(), DataUtils.toDouble(dataBean.getActual_fee()), dataBean.getFee_detail());
                                    }
                                } else {
                                    if (withdrawalInfo != null) {
                                        updateFeeHint("", withdrawalInfo.getRate(), withdrawalInfo.getAmount(), 0, null);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(getActivity(), data.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
            }
        });
    }

    // 显示服务费，个人所得税，实到账
    private void showFeeDetails(List<WithdrawalServiceFeeBean.DataBean.FeeDetailBean> feeDetails, double actualFee) {
        // Appends one fragment per entry: service type, tax type, or any other named type when it
        // has both name and fee. Then it appends the received amount when actualFee is non-zero.
        StringBuffer stringBuffer = new StringBuffer();
        int n = 0;
        for (WithdrawalServiceFeeBean.DataBean.FeeDetailBean feeDetail : feeDetails) {
            // An entry with an empty type ends the method at once, leaving tvHint as it was.
            if (TextUtils.isEmpty(feeDetail.getType())) {
                return;
            }
            n++;
            if (TYPE_SERVICE.equals(feeDetail.getType())) {
                if (!TextUtils.isEmpty(feeDetail.getFee())) {
                    stringBuffer.append("服务费" + feeDetail.getFee() + "元  ");
                }

            } else if (TYPE_TAX.equals(feeDetail.getType())) {
                if (!TextUtils.isEmpty(feeDetail.getFee())) {
                    stringBuffer.append("将收取" + feeDetail.getFee() + "元个人所得税 ");
                }
            } else {
                if (!TextUtils.isEmpty(feeDetail.getFee()) && !TextUtils.isEmpty(feeDetail.getName()))
                    stringBuffer.append(feeDetail.getName() + feeDetail.getFee() + "元  ");
            }
            // n counts every entry with a type, even ones with an empty fee, so a line break
            // follows every second entry.
            if (n % 2 == 0) {
               stringBuffer.append("\n");
            }
        }
        // For example, service "1.00" plus tax "2.00" with actualFee 97.0 gives the service part,
        // the tax part, a line break, then the received text with "97.0".
        if (actualFee != 0) {
            stringBuffer.append("实到账" + actualFee + "元");
        }
        // An empty result hides the hint; otherwise it is shown again, since an earlier call may
        // have hidden it.
        if (stringBuffer.length() == 0) {
            tvHint.setVisibility(View.GONE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
            setHighlightedText(tvHint, stringBuffer.toString());
        }
    }

    /**
     * Colors each single character red when DataUtils.isNumber accepts it, or when it is "%" or
     * ".". In "可用余额12.50元" the span covers "12.50".
     */
    private void setHighlightedText(TextView textView, String s) {
        char[] str = s.toCharArray();
        SpannableString colorful = new SpannableString(s);
        for (int i = 0; i < str.length; i++) {
            // Each matching character gets its own one-character span.
            if(DataUtils.isNumber(str[i]+"")||"%".equals("" + str[i])||".".equals("" + str[i])) {
                // 将该字符的前景色设为红色
                colorful.setSpan(new ForegroundColorSpan(Color.parseColor("#f86161")), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(colorful);

    }
}
