/*
 * Shows the user's wallet (points, coupons, balance, total funds, unable funds, usable funds and
 * an annual rate) and routes taps to detail, recharge, withdrawal, help and points screens.
 * onCreate binds views in two ways: ButterKnife injection for the annotated fields and findViews
 * for the rest. It then hides the withdrawal entries for enterprise accounts and points every
 * tappable view at one shared onClick. Each onResume fetches the wallet from the server. The
 * callback stores the parsed bean in purseInfo and posts MSG_REFRESH to mHandler, whose
 * handleMessage calls updateViews to write the bean into the text views. Withdrawal first asks the
 * server how many wrong payment-password entries were made today.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.InvitationActivity;
import com.rc.nutrition365.account.activity.RechargeAwardActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.goods.bean.CheckPwdReturnBean;
import com.rc.nutrition365.goods.ui.WithdrawalActivity;
import com.rc.nutrition365.helper.aliplay.Base64;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.activity.BalanceClassDetailedActivity;
import com.rc.nutrition365.nutrition365.bean.PuresInfoBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包界面
 */
public class MyPurseActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_back_item)
    ImageView mIvBack;
    @InjectView(R.id.tv_title_item)
    TextView mTvTitle;
    @InjectView(R.id.tv_detail_item)
    TextView mTvDetail;
    @InjectView(R.id.iv_wallet_rule)
    ImageView mIvWalletRule;
    @InjectView(R.id.ll_withdraw)
    LinearLayout mLlWithdraw;
    @InjectView(R.id.rl_withdrawal)
    RelativeLayout mRlWithdrawal;
    @InjectView(R.id.rl_recharge)
    RelativeLayout mRlRecharge;
    @InjectView(R.id.root)
    LinearLayout mRoot;
    @InjectView(R.id.tv_useablefunds)
    TextView mTvUseableFunds;
    @InjectView(R.id.tv_interest_rate)
    TextView tvInterestRate;


    @InjectView(R.id.v_view_1)
    View v_view_1;

    private TextView tvIntegralNumber;
    private TextView tvCardCouponsNumber;
    private TextView tvBalanceNumber;
    private RelativeLayout rlIntegral;
    private RelativeLayout rlCardCoupons;
    private TextView tvInvite;
    private TextView tvTotalFunds;
    private TextView tvUnableFunds;
    private TextView tvPlaceholder;
    /**
     * Message code that mHandler turns into a call to updateViews.
     */
    private static final int MSG_REFRESH = 100;
    /**
     * Latest wallet data from loadPurseInfo. It stays null until the first response with code
     * 1000, and an error response leaves the previous value in place.
     */
    private PuresInfoBean purseInfo;
    private LinearLayout llDaifan;

    /**
     * Created in a field initializer while the activity is constructed, so messages are handled on
     * that thread's looper. The network callback posts here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_REFRESH:
                    updateViews();
                    break;
            }
        }
    };

    /**
     * A null mRoot means the views are not bound, so returning avoids writing through unset
     * fields. Each empty value from the bean falls back to a zero display. Money values otherwise
     * go through DataUtils.formatPrice with a ¥ prefix; for example, the funds value becomes "总余额
     * ¥" followed by the formatted price. When purseInfo is null nothing changes, so a failed
     * first load leaves the layout's own text.
     */
    private void updateViews() {
        if (mRoot == null) {
            return;
        }

        if (null != purseInfo) {
            if (TextUtils.isEmpty(purseInfo.getIntegral())) {
                tvIntegralNumber.setText("0");
            } else {
                tvIntegralNumber.setText(purseInfo.getIntegral());
            }

            if (TextUtils.isEmpty(purseInfo.getIncome())) {
                tvBalanceNumber.setText("¥0.00");
            } else {
                tvBalanceNumber.setText("¥" + DataUtils.formatPrice(purseInfo.getIncome()));
            }

            if (TextUtils.isEmpty(purseInfo.getFunds())) {
                tvTotalFunds.setText("总余额 ¥0.00");
            } else {
                tvTotalFunds.setText("总余额 ¥" + DataUtils.formatPrice(purseInfo.getFunds()));
            }

            if (TextUtils.isEmpty(purseInfo.getUnableFunds())) {
                tvUnableFunds.setText("¥0.00");
            } else {
                tvUnableFunds.setText("¥" + DataUtils.formatPrice(purseInfo.getUnableFunds()));
            }

            if (TextUtils.isEmpty(purseInfo.getUseableFunds())) {
                mTvUseableFunds.setText("¥0.00");
            } else {
                mTvUseableFunds.setText("¥" + DataUtils.formatPrice(purseInfo.getUseableFunds()));
            }
            if (TextUtils.isEmpty(purseInfo.getAnnual())) {
                tvInterestRate.setText("0.00%");
            } else {
                // The annual rate is shown exactly as received, while its empty fallback is the
                // literal "0.00%".
                tvInterestRate.setText("" + purseInfo.getAnnual());
            }
            // Coupons have no empty check; the value is turned into text by string concatenation,
            // whatever getCoupons returns.
            tvCardCouponsNumber.setText("" + purseInfo.getCoupons());

        }


    }

    /**
     * setContentView must come before ButterKnife.inject and findViews, since both look up ids in
     * the inflated layout. initTitleAndBack and setClickListeners then use fields set by those
     * two, so this order is required.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purse);
        ButterKnife.inject(MyPurseActivity.this);
        findViews();
        initTitleAndBack();
        setClickListeners();

    }


    /**
     * For enterprise accounts, removes the withdraw row and its divider v_view_1. findViews
     * separately hides the withdrawal entry and the invite button for the same accounts.
     */
    private void initTitleAndBack() {
        if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
            mLlWithdraw.setVisibility(View.GONE);
            v_view_1.setVisibility(View.GONE);
        }
        mTvTitle.setText("我的钱包");
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        loadPurseInfo();
        super.onResume();
    }

    private void loadPurseInfo() {
        // Code 1000 in the body means success, and its data string is parsed into PuresInfoBean.
        // Any other code, or any non-200 status, shows the server message instead. MSG_REFRESH is
        // posted in every case, a JSONException included, so updateViews always runs with whatever
        // purseInfo currently holds.
        ServiceEngine.getInstance().getApiCommon().myWallet(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String url, JSONObject jsonObject) {
                if (statusCode == 200) {
                    try {
                        int purseCode = jsonObject.getInt("code");
                        if (purseCode == 1000) {
                            purseInfo = GsonTools.fromJson(jsonObject.getString("data"), PuresInfoBean.class);
                        } else {
                            showMessage(jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage(jsonObject.optString("message"));
                }
                mHandler.sendEmptyMessage(MSG_REFRESH);
            }
        });
    }

    /**
     * Skips null or empty text, so a response without a message shows no toast.
     */
    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(ViewUtil.getContext(), message, Toast.LENGTH_SHORT);
        }
    }

    private void findViews() {
        rlIntegral = (RelativeLayout) findViewById(R.id.rl_integral);
        rlCardCoupons = (RelativeLayout) findViewById(R.id.rl_card_coupons);
        tvIntegralNumber = (TextView) findViewById(R.id.tv_integral_number);
        tvCardCouponsNumber = (TextView) findViewById(R.id.tv_card_coupons_number);
        tvBalanceNumber = (TextView) findViewById(R.id.tv_balance_number);
        tvInvite = (TextView) findViewById(R.id.tv_button);
        tvPlaceholder = (TextView) findViewById(R.id.tv);
        tvUnableFunds = (TextView) findViewById(R.id.tv_dai_fan_yu_e);
        tvTotalFunds = (TextView) findViewById(R.id.tv_zong_yu_e);
        llDaifan = (LinearLayout) findViewById(R.id.ll_daifan);
        if (DataManager.getInstance().getAccountInfo().isEnterprise()){
            mRlWithdrawal.setVisibility(View.GONE);
            tvInvite.setVisibility(View.GONE);
        }
    }

    /**
     * Routes ten views to the single onClick; the back arrow is wired separately in
     * initTitleAndBack. mRlWithdrawal and tvInvite get listeners even when they were hidden.
     */
    private void setClickListeners() {
        mIvWalletRule.setOnClickListener(this);
        mLlWithdraw.setOnClickListener(this);
        rlIntegral.setOnClickListener(this);
        rlCardCoupons.setOnClickListener(this);
        tvBalanceNumber.setOnClickListener(this);
        mTvDetail.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        llDaifan.setOnClickListener(this);
        mRlWithdrawal.setOnClickListener(this);
        mRlRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front but filled only by the cases that open an activity by
        // class. The other cases build their own intents or need none.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.tv_button:  //邀请按钮
                i.setClass(this, InvitationActivity.class);
                startActivity(i);
                break;
            case R.id.iv_back_item:  //返回按钮
                finish();
                break;
            case R.id.tv_detail_item:
                i.setClass(this, BalanceDetailedActivity.class);
                startActivity(i);
                break;
            case R.id.iv_wallet_rule:
                startActivity(WebViewActivity.createIntent("http://app.example:8086/product/nutri365/document/walletHelp.html?needTop=true",
                        null, null));
                break;
            case R.id.tv_balance_number:
                startActivity(RechargeAwardActivity.createIntent());
                break;
            case R.id.ll_withdraw:
                // ll_withdraw and ll_daifan open the same detail screen, told apart by the
                // argument 0 or 1.
                startActivity(BalanceClassDetailedActivity.newIntent(0));
                break;
            case R.id.ll_daifan:
                startActivity(BalanceClassDetailedActivity.newIntent(1));

                break;
            case R.id.rl_recharge:
                // The recharge page receives the user id as a JSON object such as
                // {"fromuserid":id}. It is Base64-encoded and then URL-encoded as the p query
                // parameter, because Base64 output can contain +, / and =, which change meaning in
                // a query. Any failure while building it is printed, and the page is not opened.
                try {
                    JSONObject object = new JSONObject();
                    object.put("fromuserid", DataManager.getUserId());
                    startActivity(WebViewActivity.createIntent("http://app.example:8086/product/nutri365/html/Recharge.html?p="
                            + URLEncoder.encode(Base64.encode(object.toString().getBytes()), "UTF-8"), null, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_withdrawal:
                // Withdrawal goes through a server check first instead of opening its screen
                // directly.
                checkWithdrawPassword();
                break;
            case R.id.rl_card_coupons:
                i.setClass(this, CardCouponsActivity.class);
                startActivity(i);
                break;
            case R.id.rl_integral:
                i.setClass(this, WebViewActivity.class);
                // The points page is opened by putting its address in the url extra rather than
                // through createIntent.
                i.putExtra("url", "http://app.example:8086/product/nutri365/booking/index.html");
                startActivity(i);
                break;

        }

    }

    /**
     * 检查提现密码的输错次数，未达到5次时进入提现页面
     */
    private void checkWithdrawPassword() {
        // On code 1000, the whole response is parsed into CheckPwdReturnBean. A null bean or null
        // data does not block the user; the withdrawal screen still opens, carrying the account's
        // real-name flag. Other body codes toast the server's message field. A non-200 status
        // toasts the callback's message string, and a JSONException is only logged.
        ServiceEngine.getInstance().getApiCommon().checkPayPassword("", "0", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                if (statusCode == 200) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {
                            CheckPwdReturnBean pwd = GsonTools.fromJson(jsonObject.toString(), CheckPwdReturnBean.class);
                            if (pwd != null && pwd.getData() != null && 5 <= pwd.getData().getErr_num()) {
                                DialogManager.showOneButtonDialog(MyPurseActivity.this, "你当日已累计输错5次密码，请24小时后再进行操作", "确定");
                            } else {
                                boolean autonym = DataManager.getInstance().getAccountInfo().isRealName();
                                startActivity(WithdrawalActivity.createIntent(autonym));

                            }
                        } else {
                            ToastUtils.show(ViewUtil.getContext(), jsonObject.getString("message"),
                                    Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage() + "");
                    }
                } else {
                    ToastUtils.show(ViewUtil.getContext(), message + "", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
