/*
 * Shows a paged list of contacts, with a header showing a number passed in by the caller. onCreate
 * binds the views, then initData hides the top bar, builds the header and the adapter over the
 * shared keyAndValues list, and loads page 1. After that, the refresh listeners drive further
 * loads. The page field is state shared by the listeners and the response callback: pull-down
 * resets it to 1, pull-up advances it, and the callback steps it back when a page above 1 fails.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.adapter.TransactionAdapter;
import com.rc.nutrition365.account.baseui.ActionBarActivity;
import com.rc.nutrition365.account.bean.KeyAndValue;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class ContactsActivity extends ActionBarActivity {

    /**
     * Intent key for the header number; createIntent writes it and initData reads it.
     */
    private static final String EXTRA_FIRST_NUMBER = "first_number";
    private String firstNumber = "0";
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.tv_request_friends)
    TextView tvRequestFriends;
    @InjectView(R.id.activity_transaction)
    RelativeLayout activityTransaction;
    @InjectView(R.id.rl_top)
    RelativeLayout rlTop;

    private TransactionAdapter adapter;
    /**
     * Raw list shared with the adapter; loadData changes it in place and then notifies the
     * adapter, so it must stay the same instance that initData passed in.
     */
    private ArrayList keyAndValues;
    /**
     * Page number sent to queryContacts, starting at 1.
     */
    int page = 1;


    /**
     * Only firstNumber is put into the intent; the count argument is not stored.
     */
    public static Intent createIntent(int count, String firstNumber) {
        Intent intent = new Intent(ViewUtil.getContext(), ContactsActivity.class);
        intent.putExtra(EXTRA_FIRST_NUMBER, firstNumber);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        ButterKnife.inject(this);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks below.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        initData();
        initRefreshListener();
    }

    private void initRefreshListener() {

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page, and the callback then replaces the whole
                // list.
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request is sent; the response callback undoes this if that
                // page fails.
                page++;
                loadData();
            }

        });
    }

    private void initData() {
        rlTop.setVisibility(View.GONE);
        tvRequestFriends.setVisibility(View.GONE);
        updateTitle("人脉管理");
        // Null when the extra is absent; addHeaderView2 turns null or empty into "0".
        firstNumber = getIntent().getStringExtra(EXTRA_FIRST_NUMBER);

        // The header is added before the adapter is set, which older ListView versions require.
        addHeaderView2();
        keyAndValues = new ArrayList();
        adapter = new TransactionAdapter(ContactsActivity.this, R.layout.item_transaction_deatils, keyAndValues, 1);
        listview.setAdapter(adapter);
        loadData();
    }

    private void loadData() {

        // Asks for 24 contacts on the current page; the callback below updates the list and the
        // page counter.
        ServiceEngine.getInstance().getApiCommon().queryContacts(page, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject json) {
                try {
                    // Success needs both HTTP 200 and a body code of 1000; any other response is
                    // handled as a failure.
                    if (statusCode == 200 && json.getInt("code") == 1000) {

                        JSONObject json1 = json.getJSONObject("data");
                        JSONArray jsonArray = json1.getJSONArray("users");
                        // Page 1 replaces the list and later pages append to it, so a pull-down
                        // after three loaded pages leaves only the fresh first 24 rows.
                        if (page == 1) {
                            keyAndValues.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = (JSONObject) jsonArray.get(i);
                            // Each user becomes one row holding its phone and add time; a missing
                            // key gives optString's empty string rather than an error.
                            KeyAndValue keyAndValue = new KeyAndValue(o.optString("phone"), o.optString("addtime"));
                            keyAndValues.add(keyAndValue);
                        }
                        adapter.notifyDataSetChanged();

                    } else if (page > 1) {
                        // Stepping back lets the next pull-up retry the same page: if page 3
                        // fails, page returns to 2 and the next pull-up requests 3 again.
                        page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) {
                        page--;
                    }
                }

                // Reached after a success, a non-success response and a JSON parse error alike, so
                // the refresh indicator stops in each of these cases.
                listview.onRefreshComplete();
            }
        });
    }

    private void addHeaderView2() {

        View headerView = View.inflate(ContactsActivity.this, R.layout.item_contacts_head, null);
        TextView tvMoneyNumber = (TextView) headerView.findViewById(R.id.tv_money_number);
        // An empty or missing number is shown as "0".
        if (TextUtils.isEmpty(firstNumber)) {
            firstNumber = "0";
        }
        tvMoneyNumber.setText(firstNumber);
        if (listview != null) {
            ((ListView) listview.getRefreshableView()).addHeaderView(headerView);

        }
    }
}
