/*
 * Shows the user's accumulated recharge-share income as a paged list under a header holding the
 * total. onCreate injects the list view, builds the header and adapter in initView, and loads page
 * 1. It then wires pull-down to reload page 1 and pull-up to fetch the next page. Every request
 * goes through requestIncomes, which shares pageIndex and the incomes list with the adapter and
 * rolls pageIndex back when a page fails.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.ActionBarActivity;
import com.rc.nutrition365.goods.adapter.RechargeAwardAdapter;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.bean.IncomeBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值分享的收益界面
 */

public class RechargeAwardActivity extends ActionBarActivity {

    @InjectView(R.id.listview_recharge_award_activity)
    PullToRefreshListView     listview;
    private RechargeAwardAdapter adapter;
    private List<IncomeBean.IncomesBean> incomes;
    private TextView totalMoneyText;
    private TextView getMoneyText;
    /**
     * 1-based page number. Pull-down resets it to 1, pull-up increments it before the request, and
     * failures decrement it again without going below 1.
     */
    private int pageIndex = 1;

    public static Intent createIntent() {
        return new Intent(ViewUtil.getContext().getApplicationContext(), RechargeAwardActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_award);
        // Must run before initView, which uses the injected listview.
        ButterKnife.inject(this);

        initView();
        initData();
        setupListView();
    }

    /**
     * 设置上下拉刷新
     */
    private void setupListView() {
        //上下拉刷新监听
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                requestIncomes();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                requestIncomes();
            }
        });
    }

    /**
     * 请求数据
     */
    private void initData() {
        requestIncomes();
    }

    private void initView() {
        updateTitle("累计奖励");
        View headView = View.inflate(this, R.layout.item_transaction_head, null);
        incomes = new ArrayList<>();
        // The adapter holds the same incomes list, so requestIncomes only edits the list and then
        // calls notifyDataSetChanged.
        adapter = new RechargeAwardAdapter(this, R.layout.item_recharge_award_activity, incomes);
        listview.setAdapter(adapter);
        listview.getRefreshableView().addHeaderView(headView);
        // BOTH enables pull-down refresh and pull-up load-more.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        totalMoneyText = (TextView) headView.findViewById(R.id.tv_money_number);
        getMoneyText = (TextView) headView.findViewById(R.id.tv_get_money);
    }

    private void requestIncomes() {
        ServiceEngine.getInstance().getApiCommon().queryIncomeList(pageIndex, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMessage, JSONObject response) {
                if (statusCode != 200) {
                    //请求网络错误
                    ToastUtils.show(ViewUtil.getContext(), response.optString("message"), Toast.LENGTH_SHORT);
                    // Undoes the increment from a pull-up so the next pull retries the same page.
                    // For example, a failed request for page 3 sets pageIndex back to 2; page 1 is
                    // never decremented.
                    if (pageIndex > 1) pageIndex--;
                } else {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            //服务器返回数据成功
                            IncomeBean result = GsonTools.fromJson(response.getString("data"), IncomeBean.class);
                            totalMoneyText.setText("¥" + DataUtils.formatPrice(result.getTotal()));
                            getMoneyText.setText("累计奖励");
                            // Page 1 replaces the list and later pages append, so a pull-down
                            // refresh drops the pages loaded before it.
                            if (pageIndex == 1) {
                                incomes.clear();
                            }
                            for (int i = 0; i < result.getIncomes().size(); i++) {
                                IncomeBean.IncomesBean model = result.getIncomes().get(i);
                                incomes.add(model);
                            }
                        } else {
                            //后台返回数据错误
                            ToastUtils.show(ViewUtil.getContext(), response.optString("message"), Toast.LENGTH_SHORT);
                            if (pageIndex > 1) pageIndex--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (pageIndex > 1) pageIndex--;
                    }
                }
                // Runs after success and after every failure, so the refresh indicator stops in
                // all cases.
                if (listview != null) {
                    adapter.notifyDataSetChanged();
                    listview.onRefreshComplete();
                }
            }
        });
    }
}
