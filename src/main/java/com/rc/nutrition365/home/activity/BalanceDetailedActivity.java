/*
 * Shows a paged, pull-to-refresh list of the user's fund history entries, filtered by a "type"
 * taken from the launching intent. onCreate inflates the layout, injects views, then runs
 * initViews, initData and bindListeners in that order; initData makes the first request. loadData
 * asks the server for the current page of 24 items and merges the reply into the shared beans list
 * on the callback. It then posts MSG_REFRESH_LIST, and refreshList builds the adapter once or
 * notifies it. The page counter, the beans list and the adapter are shared across all of these
 * calls.
 */
package com.rc.nutrition365.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.account.bean.BanlanceDetailedBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.BalanceDetailedAdapter;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceDetailedActivity extends BaseActivity {


    @InjectView(R.id.iv_back_item)
    ImageView mIvBack;
    @InjectView(R.id.tv_title_item)
    TextView mTvTitle;
    @InjectView(R.id.root)
    LinearLayout mRoot;
    @InjectView(R.id.listview)
    PullToRefreshListView listView;
    private FrameLayout emptyLayout;
    private TextView emptyText;
    private BalanceDetailedAdapter adapter;
    private ArrayList<BanlanceDetailedBean.DataBean> beans;
    /**
     * Message code that the network callback posts to the handler to request refreshList.
     */
    private static final int MSG_REFRESH_LIST = 100;
    private ArrayList<String> keywords;
    private String type;
    /**
     * Network replies post MSG_REFRESH_LIST here, so the list is updated from this handler's thread,
     * not from the callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    refreshList();
                    break;
            }

        }
    };
    /**
     * One-based page number. Pull-down resets it to 1, and pull-up increments it before loadData
     * reads it.
     */
    private int page = 1;
    /**
     * True when the last successful reply filled a whole page of 24 items.
     */
    private boolean hasMore = true;

    /**
     * Runs only while the injected root view is set, so nothing is touched once the views are
     * cleared.
     */
    private void refreshList() {
        if (mRoot != null) {
            // Ends the pull indicator before anything else, so a pull always finishes, even when
            // the reply failed or was empty.
            listView.onRefreshComplete();
            if (beans!=null&&beans.size()>0){
                listView.setVisibility(View.VISIBLE);
                // The adapter wraps the same beans list that loadData fills, so later replies only
                // need notifyDataSetChanged. The header view is inflated and added once, on the
                // first non-empty result.
                if (adapter == null) {
                    adapter = new BalanceDetailedAdapter(this, beans);

                    listView.setAdapter(adapter);
                    View headerView = View.inflate(this, R.layout.listview_addview, null);
                    listView.getRefreshableView().addHeaderView(headerView);
                    listView.getRefreshableView().setHeaderDividersEnabled(false);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }else {
             // An empty list hides the list view. A later reply with data makes it visible again.
             listView.setVisibility(View.GONE);
           }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detailed);
        ButterKnife.inject(this);
        initViews();
        initData();
        bindListeners();
    }
    private void initData() {
        // Must exist before loadData runs, because the reply callback clears and appends to this
        // list.
        beans=new ArrayList<>();
        // Passed unchanged to queryFundsHistory as the filter; it is null when the intent has no
        // such extra.
        type=getIntent().getStringExtra("type");
        loadData();
    }
    private void bindListeners() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset happens before the network check, so after an offline pull-down the next
                // pull-up still asks for page 2.
                page = 1;

                if (NetUtils.isNetworkAvailable(ViewUtil.getContext())) {

                    loadData();

                } else {

                    // Offline: the indicator is stopped and the empty layout shows the
                    // no-connection text instead of a request being sent.
                    listView.onRefreshComplete();
                    emptyText.setText(R.string.no_internet_connection);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (NetUtils.isNetworkAvailable(ViewUtil.getContext())) {

                    // Incremented only when online, so an offline pull-up does not skip a page.
                    page++;
                    loadData();
                } else {

                    listView.onRefreshComplete();
                    emptyText.setText(R.string.no_internet_connection);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Tapping the empty layout repeats the request for the current page number.
        emptyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               loadData();
            }
        });
    }


    private void initViews() {
        mTvTitle.setText("明细");
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        emptyText = (TextView) findViewById(R.id.errorMessage);
        emptyText.setText("暂无明细");
        // BOTH enables pull-down refresh and pull-up load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }
    public void loadData() {
       // Requests 24 items per page; that size must match the "< 24" check in the reply.
       ServiceEngine.getInstance().getApiCommon().queryFundsHistory(DataManager.getUserId(),page,24,type, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String result, JSONObject jsonObject) {
                try {
                    // The list changes only on HTTP 200 with a code of 1000. Any other reply
                    // leaves beans as they were.
                    if (statusCode == 200) {
                        if (jsonObject.getInt("code") == 1000) {
                            // Example: a page-1 reply with 24 items clears the list, adds 24 and
                            // sets hasMore to true. A page-2 reply with 10 items appends them for
                            // 34 in all and sets hasMore to false.
                            List<BanlanceDetailedBean.DataBean> newBeans= GsonTools.fromJson(jsonObject.toString(),BanlanceDetailedBean.class).getData();
                            if (page == 1) {
                                beans.clear();
                            }
                            beans.addAll(newBeans);
                            if (newBeans.size() < 24) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted outside the try block, so even a failed or unparsable reply ends the pull
                // indicator through refreshList.
                handler.sendEmptyMessage(MSG_REFRESH_LIST);

            }
        });
    }

}
