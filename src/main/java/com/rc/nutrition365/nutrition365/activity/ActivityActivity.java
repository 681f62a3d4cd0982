/*
 * Lists promotional banners fetched by the share API's banner query, with pull-to-refresh and an
 * empty or offline placeholder. A refresh waits two seconds and then requests banners. The
 * callback refills two parallel lists and signals the handler, which builds or updates the adapter
 * and swaps between the list and the placeholder. Tapping a row opens either a web view or a share
 * detail screen, depending on the banner's link.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.lib.utils.ActivityUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.nutrition365.adapter.ActivityAdapter;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ActivityActivity";
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView errorText;
    private FrameLayout emptyLayout;
    private ActivityAdapter adapter;
    /**
     * banners and titles are parallel: titles.get(i) is the title of banners.get(i), and the item
     * click reads banners by list position.
     */
    private ArrayList<BannerItem> banners = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Created on the activity's thread, so updateContent runs there even though the message is
     * sent from loadBanners' callback.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // data has been refreshed
                case 1100000:
                    updateContent();
                    break;
                default:
                    break;
            }
        }
    };

    private void updateContent() {
        // If either list is empty, the placeholder is shown instead of the list. Both are filled
        // and cleared together, so they are empty at the same time.
        if (banners.size() == 0 || titles.size() == 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // The adapter is created once, and afterwards it is handed the same two list objects
            // through setData.
            if (adapter != null) {
                adapter.setData(banners, titles);
            } else {
                adapter = new ActivityAdapter(banners, titles);
                listView.setAdapter(adapter);
            }
            emptyLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_item)).setText("活动");
        listView = (ListView) findViewById(R.id.listview_activity_activity);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The placeholder starts with the no-activity text, which onRefresh replaces with the
        // no-connection text when offline.
        errorText = (TextView) findViewById(R.id.errorMessage);
        errorText.setText("暂无活动");
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        setupSwipeRefresh();
        ActivityUtils.addActivity(this);
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void setListeners() {
        // Tapping the placeholder retries the whole load, spinner included.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only links containing "http:" or "https:" open in the web view. Every other link
                // has its first eight characters dropped to form the shareId, so it must be at
                // least eight characters long.
                if (banners.get(position).getLinkUrl().contains("http:") || banners.get(position).getLinkUrl().contains("https:")) {
                    intent.putExtra("url", banners.get(position).getLinkUrl());
                    intent.setClass(ActivityActivity.this, WebViewActivity.class);
                    startActivity(intent);
                } else {
                    String shareId = banners.get(position).getLinkUrl().substring(8, banners.get(position).getLinkUrl().length());
                    intent.setClass(ActivityActivity.this, ShareInfoActivity.class);
                    intent.putExtra("shareId", shareId);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void initData() {

        // Runs from the view's message queue, after the current setup work finishes.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onRefresh() {
        // Being offline only swaps in the no-connection placeholder; the delayed load below is
        // still scheduled.
        if (!NetUtils.isNetworkAvailable(this)) {
            errorText.setText(R.string.no_internet_connection);
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // After 2000 ms the request is sent and the spinner is stopped in the same step, so the
        // spinner ends before the response arrives.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 停止刷新的图标
                // 真正的数据加载
                loadBanners();
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

    //请求广告页
    private void loadBanners() {
        // A non-200 status, a code other than 1000 or any exception leaves both lists and the
        // screen unchanged. On success the lists are cleared and refilled, keeping only items with
        // a non-empty codeName. Message 1100000 then triggers updateContent.
        ServiceEngine.getInstance().getApiShare().queryBannerList("museum", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseBody, JSONObject response) {
                LogUtils.e(TAG, "banner" + response.toString());
                if (statusCode == 200) {
                    try {
                        if (response.getInt("code") == 1000) {
                            banners.clear();
                            titles.clear();
                            JSONArray banner = response.getJSONArray("data");
                            for (int i = 0; i < banner.length(); i++) {
                                BannerItem bannerItem = GsonTools.fromJson(banner.get(i).toString(), BannerItem.class);
                                if (!TextUtils.isEmpty(bannerItem.getCodeName())) {
                                    banners.add(bannerItem);
                                    titles.add(bannerItem.title);
                                }
                            }
                            handler.sendEmptyMessage(1100000);

                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
