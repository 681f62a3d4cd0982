/*
 * Shows the outcome of a withdrawal. It reads an order number from the launching Intent, asks the
 * server for that withdrawal's details, and fills a header plus a list of label/value rows.
 * initViews binds the views and attaches the adapter to the shared items list, and initData starts
 * the query. The response callback stores data and then calls refreshView on every path;
 * refreshView rewrites items in place and notifies the adapter. Both the back icon and the bottom
 * button simply close the screen.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.bean.WithdrawalResultBean;
import com.rc.nutrition365.goods.adapter.WithdrawalResultAdapter;
import com.rc.nutrition365.goods.bean.WithdrawResultInfoBean;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.view.NestListView;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalResultActivity extends BaseActivity {
    public static final String ORDER_NO_KEY = "order_no";
    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_button)
    TextView tvButton;
    @InjectView(R.id.root)
    LinearLayout mRoot;
    @InjectView(R.id.tv_reason)
    TextView mTvReason;
    @InjectView(R.id.iv_icon)
    ImageView mIvIcon;
    @InjectView(R.id.tv_type_tip)
    TextView mTvTypeTip;
    @InjectView(R.id.listview)
    NestListView mNestListView;
    private WithdrawalResultAdapter adapter;
    /**
     * Set only by a success response with a non-null payload; until then refreshView changes
     * nothing.
     */
    private WithdrawResultInfoBean.DataBean data;
    /**
     * The same list instance is handed to the adapter in initViews, so refreshView must clear and
     * refill it rather than replace it.
     */
    private List<WithdrawalResultBean> items;
    private String orderNo;

    /**
     * Stores the order number under ORDER_NO_KEY, the key initData reads it back with.
     */
    public static Intent newIntent(String orderNo) {
        Intent intent = new Intent(ViewUtil.getContext(), WithdrawalResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_NO_KEY, orderNo);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_accomplish;
    }

    @Override
    protected void initViews() {
        // Binding must come before any use of the view fields here and in setListeners.
        ButterKnife.inject(this);
        tvTitleItem.setText("提现");

        items = new ArrayList<>();
        adapter = new WithdrawalResultAdapter(this, items);
        mNestListView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra(ORDER_NO_KEY);
        // With a null or empty order number no request is made, so the screen keeps its layout
        // defaults and an empty list.
        if (!TextUtils.isEmpty(orderNo)) {
            ServiceEngine
                    .getInstance()
                    .getApiCommon()
                    .queryWithdrawInfo(orderNo, new ResponseHandler() {
                        @Override
                        public void onResponse(int code, String message, JSONObject jsonObject) {
                            // code is the transport result. The JSON body then carries its own
                            // "code", and only 1000 leads to parsing the payload.
                            if (code == 200) {
                                try {
                                    int status = jsonObject.getInt("code");
                                    if (status == 1000) {
                                        // The whole body is parsed again with Gson. A null result
                                        // or null data leaves any earlier data in place.
                                        WithdrawResultInfoBean result = GsonTools.fromJson(jsonObject.toString(), WithdrawResultInfoBean.class);
                                        if (result != null && result.getData() != null) {
                                            data = result.getData();
                                        }
                                    } else if (status == 1035) {
                                        // 1035 and every other status show the server's message in
                                        // the same way.
                                        ToastUtils.show(ViewUtil.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.show(ViewUtil.getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    // A body that lacks "code" or "message" ends up here and is
                                    // only logged.
                                    Logger.e(e.getMessage() + "");
                                }
                            } else {
                                // The transport message may be null. Appending an empty string
                                // then shows "null" instead of throwing.
                                ToastUtils.show(ViewUtil.getContext(), message + "", Toast.LENGTH_SHORT);
                            }
                            // Runs after failures too; while data is still null it changes
                            // nothing.
                            refreshView();
                        }
                    });
        }
    }

    private void refreshView() {
        // A null mRoot means the views were reset, so all updates are skipped.
        if (mRoot != null && data != null) {
            // A status outside 1 to 3 matches no case. The header keeps its current text and icon,
            // but the list below is still rebuilt.
            switch (data.getStatus()) {
                case 1:
                    mTvTypeTip.setText("提现申请已提交");
                    mTvReason.setText("预计3个工作日内到账");
                    mIvIcon.setImageResource(R.mipmap.img_success);
                    break;
                case 2:
                    mTvTypeTip.setText("提现申请已到账");
                    // Only status 2 hides the reason line, and nothing here makes it visible
                    // again.
                    mTvReason.setVisibility(View.GONE);
                    mIvIcon.setImageResource(R.mipmap.img_success);
                    break;
                case 3:
                    mTvTypeTip.setText("提现申请不通过");
                    mTvReason.setText(data.getReason() + "");
                    mIvIcon.setImageResource(R.mipmap.submit_failure);
                    break;
            }
            // Clearing first keeps a repeated refresh from duplicating rows.
            items.clear();
            // Both fee strings must parse as numbers, because parseDouble throws otherwise.
            // Example: an actual fee of "98.5" and a service fee of "1.5" add up to 100.0. That
            // sum goes through DataUtils.formatPrice for the first row, while the second row shows
            // "98.5" exactly as sent.
            double subtotal = Double.parseDouble(data.getActual_fee()) + Double.parseDouble(data.getService_fee());
            items.add(new WithdrawalResultBean("提现金额", "¥" + DataUtils.formatPrice(subtotal)));
            items.add(new WithdrawalResultBean("到账金额", "¥" + data.getActual_fee()));
            // Adds one row per fee item, in server order. getFee_detail must not be null for the
            // loop to start.
            for (WithdrawResultInfoBean.DataBean.FeeDetailBean detailBean : data.getFee_detail()) {
                items.add(new WithdrawalResultBean(detailBean.getName(), "¥" + detailBean.getFee()));
            }

            // Type 2 shows actname, type 1 shows account, and type 3 shows both joined by a space.
            // Any other type adds no account row.
            if (2 == data.getType()) {
                items.add(new WithdrawalResultBean("微信账号", data.getActname()));
            } else if (1 == data.getType()) {
                items.add(new WithdrawalResultBean("支付宝账号", data.getAccount()));
            } else if (3 == data.getType()) {
                items.add(new WithdrawalResultBean("银联支付", data.getActname() + " " + data.getAccount()));
            }
            items.add(new WithdrawalResultBean("申请时间", data.getWithdraw_time() + ""));
            // The adapter reads items directly, so this notification is what redraws the list.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void afterInit() {

    }
}
