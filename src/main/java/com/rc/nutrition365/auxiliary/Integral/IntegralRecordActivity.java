/*
 * Shows a paged list of points history. onRefresh runs at start, on pull-down and on a tap on the
 * empty view. It sets the empty-view message by network state and, a second later, resets
 * pageNumber to 1 and calls loadPage. loadPage requests that page, fills records on success and
 * always posts message 1100001, whose handler calls refreshList to show the list or the empty
 * view. onLoadMore requests the current pageNumber after the same delay, and the inner adapter
 * renders each JSON record as a time plus an earned or spent line.
 */
package com.rc.nutrition365.auxiliary.Integral;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//积分使用记录
public class IntegralRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RefreshLayout.OnLoadListener {

    private LinearLayout backLayout, returnLayout;
    private ListView listView;
    private TextView errorMessage;
    private FrameLayout emptyLayout;
    private IntegralRecordAdapter adapter;
    /**
     * Holds the JSON objects from the responses. loadPage writes them and the adapter reads them
     * by position, so the list must exist before the adapter is set.
     */
    private ArrayList<JSONObject> records;
    private RefreshLayout refreshLayout;
    /**
     * The next page to request. It is 1 after a refresh and goes up by one after each page
     * answered with code 1000.
     */
    private int pageNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integralrecord;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        listView = (ListView) findViewById(R.id.lv_listview);
        errorMessage = (TextView) findViewById(R.id.errorMessage);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        setupRefreshLayout();
        ((ImageView) backLayout.findViewById(R.id.backtext)).setImageResource(R.mipmap.ic_back);
        TextView titleText = (TextView) findViewById(R.id.ll_title).findViewById(R.id.text);
        titleText.setText(R.string.integral_record);
        titleText.setTextColor(getResources().getColor(R.color.color_carbon_black));
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        // Leaving the empty view shows the refresh layout again. The refresh is posted so it
        // starts after the layout is shown, with the spinner on.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
        });

        // Scrolls smoothly to the top, then after a second jumps there directly if the first
        // visible row is still not row 0.
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.smoothScrollToPosition(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getFirstVisiblePosition() > 0) {
                            listView.setSelection(0);
                        }
                    }
                }, 1000L);
            }
        });
    }

    @Override
    protected void initData() {
        records = new ArrayList<>();
        adapter = new IntegralRecordAdapter();
        listView.setAdapter(adapter);
        // The spinner is switched on in a posted runnable, after layout, while onRefresh starts
        // straight away.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * A non-empty list is redrawn and shown. Otherwise the whole refresh layout is hidden behind
     * the empty view, which stays until it is tapped.
     */
    public void refreshList() {
        if (records.size() != 0 && adapter != null) {
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View view) {
        // Only backLayout uses this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onRefresh() {

        // Without a network, the empty view is shown with a no-connection message, but the delayed
        // page-1 request below is still scheduled. With a network, the empty view's text is set in
        // advance in case the result has no rows.
        if (!NetUtils.isNetworkAvailable(this)) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    errorMessage.setText(R.string.no_internet_connection);
                }
            });
        } else {
            errorMessage.setText("没有数据哦!点击刷新");
        }

        // After one second the spinner stops and page 1 is requested. The list was hidden at 900
        // ms and refreshList shows it, or the empty view, once the request is answered.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pageNumber = 1;
                loadPage();
            }
        }, 1000L);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.GONE);
            }
        }, 900L);
    }

    @Override
    public void onLoadMore() {
        // The last successful page already advanced pageNumber, so this asks for the next page:
        // after page 1 succeeds, it requests page 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage();
            }
        }, 1000L);
    }


    /**
     * Created during field initialisation on the main thread, so its messages run there. 1100001
     * is the code loadPage sends after every response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100001:
                    refreshList();
                    break;
            }
        }
    };


    /**
     * Only status 200 changes the records. With code 1000, page 1 replaces the records and later
     * pages append. Any other status or code leaves the records unchanged but still triggers
     * refreshList.
     */
    public void loadPage() {
        ServiceEngine.getInstance().getApiShare().querySourceList(DataManager.getUserId(), pageNumber + "",
                "24", new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String statusMessage, JSONObject response) {

                        if (statusCode == 200) {
                            try {
                                if (response.getInt("code") == 1000) {
                                    //判断是不是刷新，刷新了就初始化数据源。
                                    if (pageNumber == 1) {
                                        records.clear();
                                    }
                                    pageNumber++;
                                    JSONArray array = response.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        records.add(array.getJSONObject(i));
                                    }
                                    // An empty page still advances pageNumber. For example, page 3
                                    // returning no rows shows the toast and moves pageNumber to 4.
                                    if (array.length() == 0) {
                                        Toast.makeText(IntegralRecordActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Reached for any code once the status is 200 and parsing
                                // succeeds, and stops the load-more and refresh indicators. A
                                // parse error or another status skips this step.
                                refreshLayout.setLoading(false);
                                refreshLayout.setRefreshing(false);
                            } catch (Exception e) {

                            }
                        }
                        // This is sent after every response, including failed requests, codes and
                        // parse errors, so the list or empty state is always re-evaluated.
                        handler.sendEmptyMessage(1100001);
                    }
                });
    }

    /**
     * Adapter over records. An item's position doubles as its id.
     */
    public class IntegralRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the view tag, so bindData must set every field each time.
            if (convertView == null) {
                // Inflated with a null parent, so the layout params in the item's XML root are not
                // applied.
                convertView = LayoutInflater.from(IntegralRecordActivity.this).inflate(R.layout.integral_item, null);
                holder = new ViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindData(position);
            holder.postBind();

            return convertView;
        }

        public class ViewHolder {

            private TextView timeText;
            private int position;
            private TextView contentText;

            public void bindViews(View view) {
                timeText = (TextView) view.findViewById(R.id.tv_time);
                contentText = (TextView) view.findViewById(R.id.tv_content);
            }

            /**
             * createTime is always shown. Type "get" shows "获得" + source + integral + "积分" in
             * grey: source "X" with integral "5" gives "获得X5積分". Type "spend" shows "消耗" +
             * integral + "积分" in red. Both branches set colours because a recycled row may carry
             * the other type's colours. Any other type, or a missing key (which throws and is
             * caught), leaves the row's remaining text from its previous use.
             */
            public void bindData(int position) {
                this.position = position;
                try {
                    JSONObject record = records.get(position);
                    timeText.setText(record.getString("createTime"));

                    if (record.getString("sourceType").equals("get")) {

                        contentText.setText("获得" + record.getString("source") + record.getString("integral") + "积分");
                        timeText.setTextColor(getResources().getColor(R.color.dimgrey));
                        contentText.setTextColor(getResources().getColor(R.color.dark_gray1));
                    }

                    if (record.getString("sourceType").equals("spend")) {
                        //消费
                        contentText.setText("消耗" + record.getString("integral") + "积分");
                        timeText.setTextColor(getResources().getColor(R.color.color_Bright_red));
                        contentText.setTextColor(getResources().getColor(R.color.color_Bright_red));
                    }

                } catch (Exception e) {

                }
            }

            public void postBind() {


            }
        }
    }
}
