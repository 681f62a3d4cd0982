/*
 * Shows the details of one funds transaction. createIntent packs an order id, a numeric type and a
 * description into extras, onCreate binds the views and reads those extras back, and
 * loadTransaction asks the server for the funds record. The response is parsed into a
 * TransactionBean and turned into label/value rows in the keyAndValues list that the adapter
 * displays; it also fills the amount and type-name views. The type decides both the screen title
 * and which rows appear.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.adapter.TransactionAdapter;
import com.rc.nutrition365.account.baseui.ActionBarActivity;
import com.rc.nutrition365.account.bean.KeyAndValue;
import com.rc.nutrition365.account.bean.TransactionBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransactionActivity extends ActionBarActivity {

    @InjectView(R.id.tv_get_money)
    TextView mTvGetMoney;
    @InjectView(R.id.tv_money_number)
    TextView mTvMoneyNumber;
    @InjectView(R.id.listview)
    PullToRefreshListView mListview;
    @InjectView(R.id.tv_request_friends)
    TextView mTvRequestFriends;


    /**
     * Shared with TransactionAdapter: rows appended here only appear after notifyDataSetChanged.
     */
    private List<KeyAndValue> keyAndValues;
    private String orderId;
    private int type;
    private String mdesc;
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MDESC = "mdesc";

    private TransactionAdapter adapter;
    private TransactionBean transactionBean;


    /**
     * Uses the application context from ViewUtil, so callers need no Context of their own;
     * initData reads the three extras back under the same keys.
     */
    public static Intent createIntent(String orderId, int type, String mdesc) {
        Intent intent = new Intent(ViewUtil.getContext().getApplicationContext(), TransactionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_ID, orderId);
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_MDESC, mdesc);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        // Must come before initData, which uses the injected list and text views.
        ButterKnife.inject(this);
        initData();
        // 下划线
        mTvRequestFriends.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvRequestFriends.getPaint().setAntiAlias(true);
        initActionBar();

    }

    private void initActionBar() {


    }

    private void initData() {
        keyAndValues = new ArrayList<>();
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mdesc = getIntent().getStringExtra(EXTRA_MDESC);
        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
        // An empty or absent order id gives the recharge-reward title whatever the type. Otherwise
        // type 3 gives the recharge-balance title and every other type gives the
        // transaction-details title.
        if (TextUtils.isEmpty(orderId)) {
            updateTitle("充值奖励");
        } else {
            if (type == 3) {
                updateTitle("充值余额");
            } else {
                updateTitle("交易详情");
            }
        }
        // The adapter is created over the still-empty list and attached before the request starts,
        // so the response only has to append rows and notify.
        adapter = new TransactionAdapter(this, R.layout.item_transaction_deatils, keyAndValues);
        mListview.setAdapter(adapter);
        loadTransaction();
        // Enterprise accounts don't get the link to the invitation screen.
        if (DataManager.getInstance().getAccountInfo().isEnterprise()) {
            mTvRequestFriends.setVisibility(View.GONE);
        }
    }

    private void loadTransaction() {
        ServiceEngine.getInstance().getApiCommon().queryFundsInfo(DataManager.getUserId(), orderId, type, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String description, JSONObject jsonObject) {
                try {
                    if (statusCode == 200) {
                        Logger.d(DataManager.getUserId() + "**" + jsonObject.toString());
                        transactionBean = new Gson().fromJson(jsonObject.toString(), TransactionBean.class);
                        // A null bean or missing data leaves the list empty and the header views
                        // untouched. Non-200 status codes are ignored the same way, and any
                        // exception thrown in here is only logged.
                        if (transactionBean != null && transactionBean.getData() != null) {
                            // Types 0, 1, 4, 5 and 6 add an amount row prefixed with the yuan
                            // sign: type 1 adds a member-phone row first, type 4 labels the amount
                            // as a refund and type 6 as a gift. Type 3 shows the description
                            // passed in the intent instead of a server field. Any other type, such
                            // as 2, adds no row here but still gets the completion-time row below.
                            switch (type) {
                                case 0:
                                    keyAndValues.add(new KeyAndValue("付款金额", "¥" + transactionBean.getData().getAmount()));
                                    break;
                                case 1:
                                    keyAndValues.add(new KeyAndValue("会员账号", "" + transactionBean.getData().getPhone()));
                                    keyAndValues.add(new KeyAndValue("付款金额", "¥" + transactionBean.getData().getAmount()));
                                    break;
                                case 3:
                                    keyAndValues.add(new KeyAndValue("充值方式", "" + mdesc));
                                    break;
                                //退款
                                case 4:
                                    keyAndValues.add(new KeyAndValue("退款金额", "¥" + transactionBean.getData().getAmount()));

                                    break;
                                case 5:
                                    keyAndValues.add(new KeyAndValue("付款金额", "¥" + transactionBean.getData().getAmount()));
                                    break;
                                case 6:
                                    keyAndValues.add(new KeyAndValue("赠送金额", "¥" + transactionBean.getData().getAmount()));
                                    break;
                            }
                            keyAndValues.add(new KeyAndValue("完成时间", transactionBean.getData().getCreateTime()));
                            String fee = transactionBean.getData().getFee();
                            // A leading minus stays in front of the currency sign: "-12.5" becomes
                            // "-¥12.5" and "8" becomes "¥8". A null or empty fee shows "0.0"
                            // without the sign.
                            String feeText = "0.0";

                            if (!TextUtils.isEmpty(fee)) {
                                if (fee.startsWith("-")) {
                                    feeText = fee.substring(0, 1) + "¥" + fee.substring(1, fee.length());

                                } else {
                                    feeText = "¥" + fee;
                                }
                            }
                            mTvMoneyNumber.setText(feeText);
                            adapter.notifyDataSetChanged();
                            mTvGetMoney.setText(transactionBean.getData().getTypeName());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Nutrition365", e);
                }

            }
        });
    }

    @OnClick(R.id.tv_request_friends)
    public void onClick() {
        Intent intent = new Intent();
        intent.setClass(ViewUtil.getContext(), InvitationActivity.class);
        startActivity(intent);
    }

}
