/*
 * Lists the current user's bookings in a pull-to-refresh list that loads 24 items per page.
 * onRefresh sets page to 1 and, after a network check and a two-second delay, calls
 * requestSubscribes; onLoadMore increments page and does the same. The callback clears the list
 * for page 1, appends the parsed SubscribeBean items, and steps page back when a later page fails
 * to load. It then posts message 1100000, so updateList runs on the main thread. updateList
 * creates YetSubscribeAdapter once and afterwards passes the list to it again, or shows the empty
 * layout when nothing has been loaded.
 */
package com.rc.nutrition365.account.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.ActivityUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.nutrition365.adapter.YetSubscribeAdapter;
import com.rc.nutrition365.nutrition365.bean.SubscribeBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的预约
 */
public class MySubscribeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,   RefreshLayout.OnLoadListener{
    private static final String TAG = "MySubscribe";
    private ListView listView;
    private RefreshLayout refreshLayout;
    private FrameLayout emptyLayout;
    private TextView errorMessageView;
    private YetSubscribeAdapter adapter;
    /**
     * Rows from every loaded page; this is the list handed to YetSubscribeAdapter.
     */
    private ArrayList<SubscribeBean> subscribes = new ArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    updateList();
                    break;
            }
        }
    };
    private int page = 1;

    /**
     * Runs on the main thread through the handler. A non-empty list creates the adapter or
     * refreshes it; an empty list swaps the list container for the empty layout.
     */
    private void updateList(){
        if(subscribes.size() != 0){
            if (adapter == null) {
                adapter = new YetSubscribeAdapter(this, subscribes);
                listView.setAdapter(adapter);
            } else {
                adapter.setSubscribes(subscribes);
            }
            // Making the container visible again undoes the hidden state left by an earlier empty
            // or offline result.
            refreshLayout.setVisibility(View.VISIBLE);
        }else{
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_subscribe;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_item)).setText("我的预约");
        listView = (ListView) findViewById(R.id.listview_my_subscribe_activity);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout_my_subscribe_activity);
        emptyLayout = (FrameLayout)findViewById(R.id.emptydeault_layout);
        errorMessageView = (TextView)findViewById(R.id.errorMessage);
        errorMessageView.setText("暂无预约信息");
        setupRefresh();
        ActivityUtils.addActivity(this);
    }

    private void setupRefresh(){
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    protected void setListeners() {
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
            }
        });
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void initData() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onRefresh() {
        // The page is reset before the network check, so a load-more after an offline refresh asks
        // for page 2.
        page = 1;
        if(!NetUtils.isNetworkAvailable(this)){
            errorMessageView.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Stops the spinner and returns early, so no request is made while offline.
            refreshLayout.setRefreshing(false);
            return;
        }
        // The request is sent after a two-second delay.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                requestSubscribes();
                // The spinner is cleared when the request is sent, not when the response arrives.
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    private void requestSubscribes() {
        // Page and size are passed as ints here, unlike the string arguments of queryShareList.
        ServiceEngine.getInstance().getApiShare().queryMyBooking(DataManager.getUserId(), "", page, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject obj){
                boolean loaded = false;
                try {
                    // A load counts as successful only when the HTTP status is 200 and the body's
                    // code is 1000; anything else leaves loaded false.
                    if (statusCode == 200 && obj.getInt("code") == 1000) {
                        if (page == 1) {
                            subscribes.clear();
                        }
                        JSONArray data =  obj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            SubscribeBean subscribeBean=GsonTools.fromJson(
                                    data.get(i).toString(), SubscribeBean.class);
                            subscribes.add(subscribeBean);
                        }
                        loaded = true;
                    }
                } catch (Exception e) {
                    // a malformed response leaves the list as it is
                }
                // A failed load-more steps page back, so the next attempt asks for the same page
                // again. For example, if page 3 fails, page goes back to 2 and the next onLoadMore
                // requests 3. Page 1 never goes lower.
                if (!loaded && page > 1) {
                    page--;
                }
                // Sent even after a failure, so updateList shows the empty layout if the list is
                // still empty.
                handler.sendEmptyMessage(1100000);
            }
        });
    }

    @Override
    public void onLoadMore() {

        // Waits two seconds, then requests the next page and clears the loading indicator without
        // waiting for the response.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                page++;
                requestSubscribes();
                refreshLayout.setLoading(false);
            }
        }, 2000);
    }
}
