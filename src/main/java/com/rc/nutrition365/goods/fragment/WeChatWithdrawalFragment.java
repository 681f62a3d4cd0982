/*
 * Lets the user withdraw their balance to a linked WeChat account: it loads account info from the
 * server, shows a live hint with fees and limits as the amount is typed, sends an SMS code to the
 * bound phone and, after a server captcha check, hands the amount and code to a password screen.
 * Amount edits are debounced through the handler, which asks the server for the fee one second
 * after the last keystroke and feeds the result into updateHint. Linking an account runs through
 * two OAuth listeners and then a bind request, and clearWeChatInfo undoes partial state on
 * failure. withdrawInfo, openId, nickname and minWithdraw are shared by all these paths, and the
 * mRoot null checks keep late server replies away from views released in onDestroyView.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.rc.nutrition365.goods.bean.WithdrawBean;
import com.rc.nutrition365.goods.bean.WithdrawalInfoBean;
import com.rc.nutrition365.goods.bean.WithdrawalServiceFeeBean;
import com.rc.nutrition365.goods.ui.InputPasswordActivity;
import com.rc.nutrition365.goods.ui.WeChatUnBindActivity;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.DialogUtils;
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
 * Implements TextWatcher itself so that edits to the amount field drive fee requests, hint updates
 * and the enabled state of the confirm button.
 */
public class WeChatWithdrawalFragment extends BaseFragment implements TextWatcher {
    /**
     * The what value of the handler's only message type; the message carries the amount string as
     * obj.
     */
    public static final int MSG_REQUEST_FEE = 291;
    /**
     * Compared with the code field of the server JSON replies; any other value shows the reply's
     * message instead.
     */
    public static final int CODE_SUCCESS = 1000;    //返回成功
    public static final int TYPE_WITHDRAW = 1;
    public static final String TYPE_SERVICE = "service";    //手续费
    public static final String TYPE_TAX = "tax";            //税费
    /**
     * 实名
     */
    @InjectView(R.id.tv_name)
    TextView tvName;
    /**
     * 微信请求授权按钮
     */
    @InjectView(R.id.tv_wecath)
    TextView tvWecath;
    @InjectView(R.id.tv_wecath)
    TextView mTvWecath;
    /**
     * 提现金额
     */
    @InjectView(R.id.tv_withdrawal_money)
    TextView tvWithdrawalMoney;
    @InjectView(R.id.et_withdrawal_monety)
    EditText etWithdrawalMonety;
    /**
     * 元
     */
    @InjectView(R.id.tv_yuan)
    TextView tvYuan;
    /**
     * 确认提现按钮
     */
    @InjectView(R.id.tv_button)
    TextView tvButton;
    /**
     * 微信短信验证获取View
     */
    @InjectView(R.id.tv_verification_code)
    TextView mTvVerificationCode;
    /**
     * 微信短信验证输入框
     */
    @InjectView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    /**
     * 绑定手机号码Tv
     */
    @InjectView(R.id.tv_bind_PHone)
    TextView tvBindPhone;
    /**
     * 提现提示信息
     */
    @InjectView(R.id.tv_hint)
    TextView tvHint;
    /**
     * 布局Root
     */
    @InjectView(R.id.root)
    LinearLayout mRoot;
    @InjectView(R.id.line)
    View mLine;
    @InjectView(R.id.rl_verification_code)
    RelativeLayout mRlVerificationCode;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    private String phone;                   //绑定手机
    private boolean canWithdraw = false;    //是否可以提现
    private String captcha;                 //验证码
    private TimeCount time;                 //倒计时
    /**
     * Server account data. It stays null until the info request or a bind succeeds, and many UI
     * updates are skipped while it is null.
     */
    private WithdrawalInfoBean.DataBean withdrawInfo;
    /**
     * openId and nickname come from the info response or from WeChat OAuth; an empty openId makes
     * withdraw start the binding flow instead of withdrawing.
     */
    private String openId;
    private String nickname;
    /**
     * Lowest amount accepted by isAmountValid and updateHint. It is 0 until the info response
     * arrives, so any parsable non-negative amount passes before then.
     */
    private double minWithdraw;
    private double minTax;
    /**
     * Loading dialog shown while WeChat OAuth runs; the bindAuthListener callbacks dismiss it.
     */
    private Dialog dialog;
    private UMShareAPI mShareAPI;
    /**
     * Created without a looper argument, so it runs on the thread that builds the fragment;
     * onTextChanged posts to it to debounce fee requests.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REQUEST_FEE:
                    String amount = (String) msg.obj;
                    requestServiceFee(amount);
                    break;
            }
        }
    };

    /**
     * The arguments bundle is empty; no values are passed.
     */
    public static WeChatWithdrawalFragment newInstance() {
        WeChatWithdrawalFragment fragment = new WeChatWithdrawalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wechat_withdrawal;
    }

    @Override
    protected void initViews() {
        ButterKnife.inject(this, getView());
    }

    @Override
    protected void loadData() {
        // The share API must exist before any bind tap, since both withdraw and onViewClicked call
        // doOauthVerify on it.
        mShareAPI = UMShareAPI.get(ViewUtil.getContext());

        // Sixty-second countdown ticking once a second; it is started only after the server
        // confirms an SMS code was sent.
        time = new TimeCount(60000, 1000);
        // Registration pairs with the unregister in onDestroy; onLMEvent reloads the info while
        // registered.
        EventBus.getDefault().register(WeChatWithdrawalFragment.this);
        // With minWithdraw and the balance both still 0, the amount "0" passes both range checks
        // and reaches showFeeDetail with no details and zero fee, so the hint starts with the
        // minimum-amount line.
        updateHint("0", 0, 0, 0, null);
        requestWithdrawalInfo();
    }

    private void requestWithdrawalInfo() {
            ServiceEngine.getInstance().getApiCommon().queryWithdrawBaseInfo(
            	2,
            	new ResponseHandler() {
            		
            		@Override
            		public void onResponse(int statusCode, String errMsg,
            				JSONObject object) {
            			
            			if(statusCode == 200){
            				
            				try {
            					if(object.getInt("code") == CODE_SUCCESS){
	            					WithdrawalInfoBean info = GsonTools.fromJson(object.toString(), WithdrawalInfoBean.class);
	            					
	            					// Fields are only overwritten when the reply parses into a
	            					// bean with data, so a reply that doesn't parse keeps the
	            					// previous values.
	            					if (info != null && info.getData() != null) {
	            						withdrawInfo = info.getData();
	            			            nickname = withdrawInfo.getActname();
	            			            openId = withdrawInfo.getAccount();
	            			            minWithdraw = withdrawInfo.getMinWithdraw();
	            			            minTax = withdrawInfo.getMinTax();
	            			            if (withdrawInfo != null) {
	            			                refreshView();
	            			            }
	            					}
            					}else{
            						ToastUtils.show(ViewUtil.getContext(), object.getString("message"), Toast.LENGTH_SHORT);
            					}
							} catch (JSONException e) {
								
								// A missing code or message key lands here and is only logged; the
								// UI is left as it was.
								Logger.e(""+e.getMessage());
							}
            			}else{
            				
            				ToastUtils.show(ViewUtil.getContext(), ""+errMsg, Toast.LENGTH_SHORT);
            			}
            		}
            	});
    }

    /**
     * mRoot is null once ButterKnife.reset has run in onDestroyView, so this guard stops replies
     * that arrive after the view is gone from touching released views.
     */
    private void refreshView() {
        if (mRoot != null) {
            // Re-enabled on every refresh, undoing the disable that comes before OAuth starts.
            mTvWecath.setClickable(true);
            if (withdrawInfo != null) {
                // An empty account name means no WeChat link, so the account view shows a gray
                // prompt to log in and authorize instead of a name.
                if (!TextUtils.isEmpty(withdrawInfo.getActname())) {
                    tvWecath.setTextColor(getResources().getColor(R.color.dynamic_defalut_text));
                    tvWecath.setText(withdrawInfo.getActname());
                } else {
                    tvWecath.setTextColor(getResources().getColor(R.color.gray_text_font));
                    tvWecath.setText(getString(R.string.string_qing_dian_ji_deng_lu_wei_xin_shou_quan));
                }

                if (!TextUtils.isEmpty(withdrawInfo.getRealname())) {
                    tvName.setTextColor(getResources().getColor(R.color.home_original_share_font));
                    tvName.setText(withdrawInfo.getRealname());
                } else {
                    tvName.setTextColor(getResources().getColor(R.color.gray_text_font));
                    tvName.setText("您还未通过实名验证");
                }

                phone = withdrawInfo.getPhone();
                // Masks the middle digits: "13812345678" becomes "138", then "****", then the last
                // four "5678". A phone of four characters or fewer leaves the previous text in
                // place.
                if (!TextUtils.isEmpty(phone) && phone.length() > 4) {
                    String startPhone = phone.substring(0, 3);
                    String endPhone = phone.substring(phone.length() - 4, phone.length());

                    tvBindPhone.setText("绑定手机: " + startPhone + "****" + endPhone);
                }


                // Rebuilds the hint from the current amount text with zero fee and no details,
                // since no fee has been fetched for this refresh.
                updateHint(etWithdrawalMonety.getText().toString(), withdrawInfo.getRate(), withdrawInfo.getAmount(), 0, null);
            }
        }
    }

    @Override
    protected void setListeners() {
        // The fragment itself watches the amount field; see onTextChanged and afterTextChanged
        // below.
        etWithdrawalMonety.addTextChangedListener(this);
        //获取短信验证码
        mTvVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode();
            }
        });

        // On focus with an empty field the hint is drawn as for "0"; on focus loss with an empty
        // field it falls back to the default limits-and-rate text. Both need withdrawInfo for the
        // rate and balance.
        etWithdrawalMonety.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String moenty = etWithdrawalMonety.getText().toString();
                if (hasFocus) {
                    if (TextUtils.isEmpty(moenty) && withdrawInfo != null) {
                        updateHint("" + 0, withdrawInfo.getRate(), withdrawInfo.getAmount(), 0, null);
                    }
                } else {
                    if (TextUtils.isEmpty(moenty) && withdrawInfo != null) {
                        updateHint("", withdrawInfo.getRate(), withdrawInfo.getAmount(), 0, null);
                    }
                }
            }
        });

        mEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the check in the fragment's own onTextChanged, so typing in either field
                // keeps the button state current: it is enabled only when the amount is at least
                // minWithdraw and the code is exactly six characters.
                canWithdraw = isAmountValid("" + etWithdrawalMonety.getText().toString());
                String code = mEtVerificationCode.getText().toString();

                if (canWithdraw && !TextUtils.isEmpty(code) && code.length() == 6) {
                    tvButton.setBackgroundResource(R.drawable.bg_red);
                    tvButton.setClickable(true);
                } else {
                    canWithdraw = false;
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
     * 执行提现
     */
    private void withdraw() {
        // With no linked account, this asks to start WeChat binding instead of withdrawing, and
        // proceeds only when the dialog call returns 1.
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.show(ViewUtil.getContext(),
                    "未绑定微信账号，请调起微信绑定.", Toast.LENGTH_LONG);

            if (DialogManager.showOneButtonDialog(getActivity(), getResources().getString(R.string.bind_wechat_hint),
                    "确定") == 1) {
                // Disabled to block a second OAuth start; the auth listener callbacks and
                // refreshView turn it back on.
                mTvWecath.setClickable(false);

                 dialog = DialogUtils.createLoadingDialog(getActivity());
                dialog.show();
                mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, bindAuthListener);
            }
        } else {
            final String amount = etWithdrawalMonety.getText().toString();
            final String ver_code = mEtVerificationCode.getText().toString();

            // Amounts above 20000 are stopped locally with a toast and never reach the server.
            if(!TextUtils.isEmpty(amount) && Double.parseDouble(amount)>20000){
            	ToastUtils.show(ViewUtil.getContext(), "单笔最高提现金额为2万", Toast.LENGTH_SHORT);
            }else{

            // The SMS code is checked against the bound phone first; only a success code leads on
            // to the password screen, which receives the amount, the code and type 2 in a
            // WithdrawBean.
            ServiceEngine.getInstance().getApiCommon().checkCaptcha(phone, ver_code, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String statusMessage, JSONObject object) {

                    if (statusCode == 200) {
                        try {
                            if (object.getInt("code") == CODE_SUCCESS) {

                                // An empty amount is only reported after the captcha check has
                                // come back.
                                if (TextUtils.isEmpty(amount)) {
                                    ToastUtils.show(ViewUtil.getContext(), "提现金额不能为空", Toast.LENGTH_SHORT);
                                } else {
                                    if (TextUtils.isEmpty(ver_code)) {
                                        ToastUtils.show(ViewUtil.getContext(), "验证码不能为空", Toast.LENGTH_SHORT);
                                    }

                                    WithdrawBean bean = new WithdrawBean();
                                    bean.setAmount(amount);
                                    bean.setCode(ver_code);
                                    bean.setType(2);
                                    startActivity(InputPasswordActivity.createIntentWithBean("withdrawal_type", bean));
                                }

                            } else {
                                ToastUtils.show(ViewUtil.getContext(), object.getString("message"), Toast.LENGTH_SHORT);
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
    }


    /**
     * 弹出提示对话框
     */
    private void showDialog(String tip) {
        // The dialog's return value is not used here.
        DialogManager.showOneButtonDialog(getActivity(),
                tip, "确认");
    }

    /**
     * 释放計時器
     */
    @Override
    public void onDestroyView() {
        // Nulls the injected views, which the mRoot checks elsewhere rely on, then cancels the
        // countdown so no tick writes to released views.
        super.onDestroyView();
        ButterKnife.reset(this);
        if (time != null) {
            time.cancel();
            time = null;
        }
    }

    /**
     * 验证金额是否正确
     *
     * @param amount
     * @return
     */
    private boolean isAmountValid(String amount) {
        // Returns true only for text that parses as a double not below minWithdraw; with
        // minWithdraw 10, "9.99" gives false, "10" gives true, and empty or "abc" gives false.
        if (!TextUtils.isEmpty(amount)) {
            try {
                Double num = Double.parseDouble(amount);
                if (num < minWithdraw) {
                    return false;
                } else {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 更新金额输入框的预测结果
     *
     * @param amount
     */
    private void updateHint(String amount, double rate, double cash, double fee, List<WithdrawalServiceFeeBean.DataBean.FeeDetailBean> feeDetails) {
        // Picks one outcome: an empty or unparsable amount gets the default text, an amount below
        // the minimum gets a red minimum message (or a hidden hint when the minimum is 0), an
        // amount above the cash balance gets a red balance message, and any other amount gets the
        // fee breakdown.
        if (tvHint != null) {
            tvHint.setTextColor(getResources().getColor(R.color.gray_text_font));
            if (TextUtils.isEmpty(amount)) {
                showDefaultHint(rate, cash);
            } else {
                try {
                    Double num = Double.parseDouble(amount);
                    //检测最小提现金额
                    if (num < minWithdraw) {
                        // Only a negative amount can land here with a zero minimum, and the hint
                        // is then hidden rather than showing a minimum of 0.
                        if (minWithdraw != 0) {
                            tvHint.setVisibility(View.VISIBLE);
                            String s = String.format(getString(R.string.withdrawal_explain_v8), "" + minWithdraw);
                            tvHint.setText(s);
                            tvHint.setTextColor(getResources().getColor(R.color.red_main));
                        } else {
                            tvHint.setVisibility(View.GONE);
                        }
                        return;
                    } else {
                        // With a balance of 100 and the amount "150", the red over-balance text
                        // shows the formatted 100 and the fee breakdown is skipped.
                        if (num > cash) {
                            tvHint.setText(getResources().getString(R.string.withdrawal_explain_v9) + DataUtils.formatPrice(cash) + "元");
                            tvHint.setTextColor(getResources().getColor(R.color.red_main));
                        } else {
                            //正常情况目录
                            showFeeDetail(feeDetails, fee);
                        }
                    }
                } catch (NumberFormatException e) {
                    showDefaultHint(rate, cash);
                }
            }
        }
    }

    private void showDefaultHint(double rate, double cash) {
        if (tvHint != null) {
            // The text holds the 20000 cap, the fee rate as a percent and the available balance;
            // highlightText then colors the digits, dots and percent sign, such as the "0.6" and
            // "%" of a 0.6 rate.
            StringBuffer buf = new StringBuffer();
            buf.append("单笔最高提现金额为2万,")
                    .append("微信将收取" + rate + "%服务费，\n")
                    .append("可提现余额" + DataUtils.formatPrice(cash) + "元");
            tvHint.setTextColor(getResources().getColor(R.color.gray_text_font));

            String s = buf.toString();
            highlightText(tvHint, s);
        }
    }

    private void showHint(String text) {
        if (tvHint != null) {
            tvHint.setTextColor(getResources().getColor(R.color.gray_text_font));

            highlightText(tvHint, text);
        }
    }

    //******************************************************************** 监听 *********************************************************//
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Validity is computed from s, the new content, on every edit.
        canWithdraw = isAmountValid("" + s);
        String code = mEtVerificationCode.getText().toString();
        // Clearing all pending messages first means only the last edit before a one-second pause
        // triggers a fee request: typing "1", "12" and "120" quickly sends one request, for "120".
        handler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.what = MSG_REQUEST_FEE;
        msg.obj = s.toString();
        // An empty field sends no request and resets the hint as for "0".
        if (!TextUtils.isEmpty(s.toString())) {
            handler.sendMessageDelayed(msg, 1000);
        } else {
            handler.removeCallbacksAndMessages(MSG_REQUEST_FEE);
            if (withdrawInfo != null) {
                updateHint(0 + "", withdrawInfo.getRate(), withdrawInfo.getAmount(), 0, null);
            }
        }

        // Same enable rule as the code field's watcher; canWithdraw is forced to false whenever
        // the button is disabled.
        if (canWithdraw && !TextUtils.isEmpty(code) && code.length() == 6) {
            tvButton.setBackgroundResource(R.drawable.bg_red);
            tvButton.setClickable(true);
        } else {
            canWithdraw = false;
            tvButton.setBackgroundResource(R.drawable.bg_gray);
            tvButton.setClickable(false);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Keeps at most two decimals: "12.345" has idx 2 and three digits after it, so the
        // character at 5 is removed, giving "12.34". The delete re-enters the watchers, so a
        // pasted "1.23456" is trimmed one character per pass down to "1.23". A leading dot (idx 0)
        // is not trimmed.
        String str = s.toString();
        int idx = str.indexOf(".");
        if (idx > 0 && (str.length() - idx - 1) > 2) {
            int start = idx + 3;
            int end = start + 1;
            s.delete(start, end);
        }
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // At zero the view becomes tappable again, shows the retry text, and the seconds label
            // is hidden.
            mTvVerificationCode.setTextColor(getResources().getColor(R.color.red_main));
            tvTime.setVisibility(View.GONE);
            mTvVerificationCode.setText("重新获取");
            mTvVerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerificationCode.setClickable(false);
            tvTime.setVisibility(View.VISIBLE);
            // Whole seconds left, rounded down, so 42,300 ms shows "42"; the shared spans make it
            // bold and larger.
            String text = millisUntilFinished / 1000 + "";
            SpannableString ss = new SpannableString(text);
            ss.setSpan(boldSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvVerificationCode.setText(ss);
        }
    }

    @Override

    public void onDestroy() {
        super.onDestroy();

        // Because the unregister happens only here, events can still arrive between onDestroyView
        // and onDestroy; the mRoot guard in refreshView covers the redraw they cause.
        EventBus.getDefault().unregister(WeChatWithdrawalFragment.this);
    }

    /**
     * 收到事件后重新加载提现信息
     */

    private long lastTime = 0;
    /**
     * Only event type 10000490 is handled, and it refetches the withdrawal info; every other type
     * is ignored.
     */
    @Subscribe
    public void onLMEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 10000490:
                    requestWithdrawalInfo();
                break;
            default:
                break;
        }
    }

    // 字体变大
    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);// 加粗
    /**
     * Both spans are shared by every tick and reapplied to each new SpannableString; the size is
     * 22 in dip units because the second argument is true.
     */
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
    //请求验证码
    public void requestVerificationCode() {
        // Needs the phone from the info response. A success reply stores the returned captcha and
        // starts the 60-second countdown, a failure code shows the server message, and a non-200
        // status does nothing.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getActivity(),
                    "还没有绑定手机", Toast.LENGTH_SHORT);
        } else {
            ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String statusMessage, JSONObject object) {
                    if (statusCode == 200) {
                        try {
                            if (object.getInt("code") == CODE_SUCCESS) {

                                JSONObject json = object.getJSONObject("data");
                                captcha = json.getString("captcha");
                                time.start();
                            } else {
                                ToastUtils.show(getActivity(), object.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view, and the fields are bound to it here so they exist as
        // soon as the view is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        return view;
    }

    @OnClick({R.id.tv_button, R.id.tv_wecath})
    public void onViewClicked(View view) {
        // The confirm button withdraws. The account view starts binding when no nickname is known;
        // otherwise it opens the unbind screen with the loaded info.
        switch (view.getId()) {
            case R.id.tv_button:
                withdraw();
                break;
            case R.id.tv_wecath:
                if (TextUtils.isEmpty(nickname)) {
                    if(getActivity()!=null) {

                        String msg = getResources().getString(R.string.bind_wechat_hint);
                        int result = DialogManager.showOneButtonDialog(getActivity(), msg, "确定");
                        if (result == 1) {
                           
                            mTvWecath.setClickable(false);
                            if(getActivity()!=null) {
                                dialog = DialogUtils.createLoadingDialog(getActivity());
                                dialog.show();

                                mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, bindAuthListener);
                            }

                        }
                    }
                } else {
                    // nickname is set from OAuth before the bind reply arrives, so withdrawInfo
                    // may still be null here.
                    if (withdrawInfo == null) {
                        ToastUtils.show(ViewUtil.getContext(), "数据未加载完成..", Toast.LENGTH_SHORT);
                        return;
                    }
                    startActivity(WeChatUnBindActivity.createIntent(withdrawInfo));
                }
                break;
            default:
                break;
        }
    }

    /**
     * First OAuth stage: ends the loading state started before doOauthVerify. On completion, and
     * only while an activity is attached, it also requests the WeChat profile, which
     * userInfoAuthListener handles.
     */
    private UMAuthListener bindAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
            if (getActivity() != null) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (mTvWecath != null) {
                    mTvWecath.setClickable(true);
                }
                if (media == SHARE_MEDIA.WEIXIN) {
                    mShareAPI.getPlatformInfo(getActivity(), media, userInfoAuthListener);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable error) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            Toast.makeText(ViewUtil.getContext(), "授权失败", Toast.LENGTH_SHORT).show();

            if (mTvWecath != null) {
                mTvWecath.setClickable(true);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            Toast.makeText(ViewUtil.getContext(), "授权取消", Toast.LENGTH_SHORT).show();

            if (mTvWecath != null) {
                mTvWecath.setClickable(true);
            }
        }
    };

    /**
     * Second stage: takes openid and nickname from the profile map and sends the bind request;
     * errors and cancels only show a toast and leave the fields as they were.
     */
    private UMAuthListener userInfoAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
            if (media == SHARE_MEDIA.WEIXIN) {
                openId = data.get("openid");
                nickname = data.get("nickname");
                requestBindWeChat();
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable error) {
            Toast.makeText(ViewUtil.getContext(), "授权失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            Toast.makeText(ViewUtil.getContext(), "授权取消", Toast.LENGTH_SHORT).show();

        }
    };



    /**
     * 请求绑定微信并处理返回结果
     */
    private void requestBindWeChat() {
    		
	        // Both values must be non-empty; otherwise the partial data is cleared and no request
	        // is sent.
	        if (TextUtils.isEmpty(openId)) {
	            Toast.makeText(ViewUtil.getContext(), "授权没有获取到openId", Toast.LENGTH_SHORT).show();
	            clearWeChatInfo();
	            return;
	        }
	        if (TextUtils.isEmpty(nickname)) {
	            Toast.makeText(ViewUtil.getContext(), "授权没有获取到昵称", Toast.LENGTH_SHORT).show();
	            clearWeChatInfo();
	            return;
	        }

            // On success, nickname and openId go into withdrawInfo (created if the info request
            // has not filled it), so refreshView shows the linked name. Code 2002 clears the link
            // and shows the message in a dialog when an activity is attached; any other failure
            // clears it and shows a toast.
            ServiceEngine.getInstance().getApiCommon().bindThirdAccount(openId, nickname, 2, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String statusMessage, JSONObject object) {
                    if (statusCode == 200) {
                        try {
                            int code = object.getInt("code");
                            if (code == CODE_SUCCESS) {
                                if (withdrawInfo == null) {
                                    withdrawInfo = new WithdrawalInfoBean.DataBean();
                                }
                                withdrawInfo.setActname(nickname);
                                withdrawInfo.setAccount(openId);

                                refreshView();
                            } else if (code == 2002) {
                                if (getActivity() != null) {
                                    clearWeChatInfo();
                                    DialogManager.showOneButtonDialog(getActivity(), object.getString("message"), getString(R.string.determine));
                                }
                            } else {
                                clearWeChatInfo();
                                ToastUtils.show(ViewUtil.getContext(), object.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            clearWeChatInfo();
                            Logger.e(e.getMessage());
                        }
                    } else {
                        clearWeChatInfo();
                        ToastUtils.show(ViewUtil.getContext(), "" + statusMessage, Toast.LENGTH_SHORT);
                    }
                }
            });
    }
    /**
     * Resets the link to unlinked in both the fields and withdrawInfo, so withdraw and
     * onViewClicked start binding again; refreshView then shows the login prompt.
     */
    private void clearWeChatInfo() {
        openId = nickname = null;
        if (withdrawInfo != null) {
            withdrawInfo.setActname(null);
            withdrawInfo.setAccount(null);
            refreshView();
        }
    }

    /**
     * 请求手续费
     *
     * @param amount
     */
    private void requestServiceFee(String amount) {
        // Asks the server for the fee on amount, with 1 as the first argument. The hint is then
        // rebuilt from the field's current text, not from the amount sent, and a reply whose data
        // does not parse falls back to the default hint.
        ServiceEngine.getInstance().getApiCommon().calculateServiceFee(1, amount, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMessage, JSONObject object) {
                if (statusCode == 200) {
                    try {
                        if (object.getInt("code") == CODE_SUCCESS) {
                            // Skipped once the view is destroyed.
                            if(mRoot != null){
	                            WithdrawalServiceFeeBean.DataBean bean = GsonTools.fromJson(object.getString("data"), WithdrawalServiceFeeBean.DataBean.class);
	                            if (bean != null) {
	                                if (withdrawInfo != null) {
	                                updateHint(etWithdrawalMonety.getText().toString(), withdrawInfo.getRate(), withdrawInfo.getAmount(), DataUtils.toDouble(bean.getActual_fee()), bean.getFee_detail());
	                            }
	                            }
                            else {
	                                if (withdrawInfo != null) {
	                                    updateHint("", withdrawInfo.getRate(), withdrawInfo.getAmount(), 0, null);
	                                }
	                            }
                            }
                        } else {
                            ToastUtils.show(getActivity(), object.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
            }
        });
    }

    /**
     * 显示提示信息
     *
     * @param feeDetails
     * @param actualFee
     */
    private void showFeeDetail(List<WithdrawalServiceFeeBean.DataBean.FeeDetailBean> feeDetails, double actualFee) {
        // Builds the hint from the fee entries: service and tax entries get their own wording,
        // other entries use their name, and a line break follows every second entry counted. An
        // entry with an empty type ends the method and leaves the hint unchanged. The text ends
        // with the amount actually received, or with the minimum amount when the fee is 0.
        StringBuffer buf = new StringBuffer();
        if (feeDetails != null) {
            int i = 0;
            for (WithdrawalServiceFeeBean.DataBean.FeeDetailBean bean : feeDetails) {
                if (TextUtils.isEmpty(bean.getType())) {
                    return;
                } else {
                    i++;
                    if (TYPE_SERVICE.equals(bean.getType())) {
                        if (!TextUtils.isEmpty(bean.getFee())) {
                            buf.append("服务费" + bean.getFee() + "元  ");
                        }
                    } else if (TYPE_TAX.equals(bean.getType())) {
                        if (!TextUtils.isEmpty(bean.getFee())) {
                            buf.append("将收取" + bean.getFee() + "元个人所得税 ");
                        }
                    } else if (!TextUtils.isEmpty(bean.getFee()) && !TextUtils.isEmpty(bean.getName())) {
                        buf.append(bean.getName() + bean.getFee() + "元  ");
                    }
                    // i counts every entry that has a type, including those whose empty fee adds
                    // no text; entries service, tax and other give the service text, the tax text,
                    // a break, then the other text.
                    if (i % 2 == 0) {
                        buf.append("\n");
                    }
                }
            }
        }
        // Callers pass 0 when no fee has been fetched, and a fetched fee of exactly 0 is treated
        // the same way, showing the minimum amount.
        if (actualFee != 0) {
            buf.append("实到账" + DataUtils.formatPrice(actualFee) + "元");
        }else{
            buf.append("最小提现金额" + DataUtils.formatPrice(minWithdraw) + "元");
        }
        if (buf.length() == 0) {
            tvHint.setVisibility(View.GONE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
            highlightText(tvHint, buf.toString());
        }
    }

    /**
     * 将数字高亮显示
     *
     * @param view
     * @param str
     */
    private void highlightText(TextView view, String str) {
        // Colors each digit (as DataUtils.isNumber judges it), each '%' and each '.' in a fixed
        // color with one span per character, so in "rate 0.6%" the four characters "0.6%" are
        // colored.
        char[] chars = str.toCharArray();
        SpannableString spanStr = new SpannableString(str);
        for (int i = 0; i < chars.length; i++) {
            if (DataUtils.isNumber(String.valueOf(chars[i])) || "%".equals("" + chars[i]) || ".".equals("" + chars[i])) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#f86161"));
                spanStr.setSpan(colorSpan, i, i + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spanStr);
    }

}
