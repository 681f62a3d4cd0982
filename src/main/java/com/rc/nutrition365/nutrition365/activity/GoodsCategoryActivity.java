/*
 * Shows the goods of one category, named by the launching intent, as a two-column grid inside a
 * pull-to-refresh list, 24 goods per page. initData starts a high-accuracy location fix.
 * onLocationChanged, whether or not the fix succeeded, stores any coordinates, shows the spinner
 * and calls onRefresh, which requests page 1 after a 2-second delay. onLoadMore asks for the next
 * page while hasMore is set. Each server response fills the shared items list and posts message
 * 1100000, whose handler redraws the list. The coordinates are not sent with the goods query; they
 * only go to the detail page opened from a grid cell.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.nutrition365.adapter.GoodsCategoryAdapter;
import com.rc.nutrition365.nutrition365.bean.GoodsCategoryItemBean;
import com.rc.nutrition365.nutrition365.view.NoScrollGridView;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, RefreshLayout.OnLoadListener {
    private static final String TAG = "GoodsCategoryActivity";
    private ListView listView;
    private MyAdapter adapter;
    private RefreshLayout refreshLayout;
    private FrameLayout emptyLayout;//底部重新加载的 emptylayout
    private TextView errorMessageView;
    private AMapLocationClient locationClient;
    /**
     * Read once from the launching intent in initViews and sent with every goods query; null if
     * the extra is absent.
     */
    private String categoryId;


    /**
     * Holds every page loaded so far: page 1 clears it and later pages append. MyAdapter and the
     * grid adapter read this same list object.
     */
    private ArrayList<GoodsCategoryItemBean> items = new ArrayList<>();
    /**
     * Response callbacks post message 1100000 here, and updateList then runs on the thread that
     * created the handler, the one building the activity.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    updateList();
                    break;
            }
        }
    };

    /**
     * An empty list hides the list view and nothing is shown in its place. Otherwise the
     * single-row adapter is created on first use and afterwards only told to rebuild its grid.
     */
    private void updateList() {
        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            if (adapter == null) {
                adapter = new MyAdapter(items);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(items);
            }

            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_category;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("categoryId");
        // The name only sets the title; the id drives the query.
        String categoryIdName = intent.getStringExtra("categoryIdName");

        TextView textView = (TextView) findViewById(R.id.tv_title_item);
        textView.setText(categoryIdName);

        listView = (ListView) findViewById(R.id.listview_goods_category_activity);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_subscribe_activity);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);

        // Default text for the error layout; onRefresh and onLoadMore replace it with the
        // no-connection string when the network is down.
        errorMessageView.setText("暂无信息");

        setupRefresh();
    }


    private void setupRefresh() {
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // Tapping the error layout reruns initData, so a retry goes through a fresh location fix
        // and then onRefresh rather than loading directly.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onDestroy() {
        // Releases the location client, which initData may have replaced several times; only the
        // latest instance is still held here.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Destroys any previous client first, so a retry from the error layout never leaves two
        // clients reporting to this listener.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(GoodsCategoryActivity.this);
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(mOption);
        // The fix is only a trigger: onLocationChanged starts the first load whether it succeeds
        // or fails.
        locationClient.startLocation();
    }

    //获取分类商品条目
    public void loadGoods() {
        // Requests page 'page' of 24 goods for categoryId; the handler below fills items and keeps
        // page and hasMore in line with what actually loaded.
        ServiceEngine
                .getInstance()
                .getApiShare()
                .queryCategoryGoodsMore(page, 24, categoryId, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String errorMessage, JSONObject response) {
                        // Stays false on a non-200 status, a body code other than 1000, or any
                        // JSON or parsing exception, which the empty catch swallows.
                        boolean loaded = false;
                        try {
                            if (statusCode == 200) {
                                int code = response.getInt("code");
                                if (code == 1000) {
                                    JSONArray array = response.getJSONArray("data");
                                    // Page 1 replaces the list, so a pull-to-refresh after paging
                                    // starts over instead of appending duplicates.
                                    if (page == 1) {
                                        items.clear();
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        GoodsCategoryItemBean bean = GsonTools.fromJson(array.get(i).toString(), GoodsCategoryItemBean.class);
                                        items.add(bean);
                                    }
                                    //当取出的数量够 24 条时，上拉，代表可能还取得到
                                    if (array.length() < 24) {
                                        // 24 items leave hasMore set and 10 clear it. A last page
                                        // holding exactly 24 keeps hasMore set, and the next
                                        // request then returns 0 items and clears it.
                                        hasMore = false;
                                    } else {
                                        hasMore = true;
                                    }
                                    loaded = true;

                                }
                            }
                        } catch (Exception e) {

                        }
                        // Undoes the increment from onLoadMore when that page failed, so the next
                        // pull-up asks for it again: a failed page 3 puts page back to 2, and the
                        // next load-more requests 3.
                        if (!loaded && page > 1) {
                            page--;
                        }

                        // Posted after success and failure alike, so the list is redrawn either
                        // way.
                        handler.sendEmptyMessage(1100000);

                    }
                });

    }

    /**
     * 1-based page of the next request; onRefresh resets it to 1 and onLoadMore raises it before
     * loading.
     */
    private int page = 1;
    /**
     * Set from the size of the last successful page; onLoadMore only advances while it is true.
     */
    private boolean hasMore = true;

    @Override
    public void onRefresh() {
        page = 1;
        // The network check only swaps the visible layouts; the delayed load below is scheduled
        // either way.
        if (!NetUtils.isNetworkAvailable(this)) {
            errorMessageView.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // After 2 seconds the request is started and the spinner is stopped straight away, without
        // waiting for the response.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadGoods();
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Without a network only the error layout is shown; the delayed block still runs.
        if (!NetUtils.isNetworkAvailable(this)) {
            errorMessageView.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (hasMore) {
                    // page is raised before loadGoods so the request asks for the next page.
                    // setIsMore receives hasMore as it stood before this page's response arrives.
                    page++;
                    loadGoods();
                    refreshLayout.setIsMore(hasMore);
                    refreshLayout.setLoading(false);
                } else {
                    refreshLayout.setIsMore(hasMore);
                }
            }
        }, 2000);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix keeps the previous coordinates, 0 on the first call. Loading goes ahead
        // anyway because the goods query does not use them.
        if (aMapLocation.getErrorCode() == 0) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
        // Posted, so the spinner turns on in a later main-thread turn; onRefresh then schedules
        // the load that turns it off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
        // Stops updates after the first callback, so each initData produces one refresh.
        locationClient.stopLocation();

    }

    /**
     * Used only for the param extra of the detail page; 0 until a fix succeeds.
     */
    private double latitude = 0, longitude = 0;

    /**
     * Shows one row whose view is a two-column grid of all items, with the outer ListView
     * providing refresh and load-more.
     */
    class MyAdapter extends BaseAdapter {

        private ArrayList<GoodsCategoryItemBean> items;

        public MyAdapter(ArrayList<GoodsCategoryItemBean> items) {
            this.items = items;
        }

        /**
         * updateList only ever passes the activity's own items list, so in practice this call
         * triggers notifyDataSetChanged, which makes getView build a new grid.
         */
        public void setItems(ArrayList<GoodsCategoryItemBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new grid and a new GoodsCategoryAdapter are built on every call and convertView is
            // ignored, so each redraw rebinds all items.
            NoScrollGridView gridView = new NoScrollGridView(GoodsCategoryActivity.this);


            gridView.setVerticalScrollBarEnabled(false);

            // 16 dp of top padding and 7 dp between the two columns.
            gridView.setPadding(0, ViewUtil.dp2px(16), 0, 0);
            gridView.setNumColumns(2);
            gridView.setHorizontalSpacing(ViewUtil.dp2px(7));
            gridView.setAdapter(new GoodsCategoryAdapter(GoodsCategoryActivity.this, items));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(GoodsCategoryActivity.this, WebViewActivity.class);
                    // The goods id of the tapped cell is appended to the detail page address;
                    // position indexes the same list the grid adapter shows.
                    intent.putExtra("url", "http://app.example:8086/product/nutri365/html/detail.html?From=index&goodsid=" + items.get(position).getGoodId());

                    // The extras method=setLocation and param go with the url. param is a JSON
                    // string such as {"longitude":0,"latitude":0} before any successful fix, and
                    // it is left out if building the JSON throws.
                    intent.putExtra("method", "setLocation");
                    JSONObject param = new JSONObject();
                    try {
                        param.put("longitude", longitude);
                        param.put("latitude", latitude);
                        intent.putExtra("param", param.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            return gridView;
        }
    }


}
