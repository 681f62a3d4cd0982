/*
 * Lists the user's current bookings together with nearby shops, and uses the device location to
 * query the shops. initData starts a location fix, and onLocationChanged then loads nearby shops.
 * When that request answers, the handler loads bookings, and when that answers, it redraws the
 * list, so every load runs shops, then bookings, then redraw. Pull-to-refresh resets paging to
 * page 1, and load-more requests the next page of shops, stepping back a page if that request
 * fails. Both lists are shared with the adapter, and onUpdate lets the adapter drop a booking
 * locally.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.adapter.SubscribeAdapter;
import com.rc.nutrition365.nutrition365.bean.ShopBean;
import com.rc.nutrition365.nutrition365.bean.SubscribeBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线预约列表
 */

public class Subscribe_2Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AMapLocationListener, RefreshLayout.OnLoadListener, SubscribeAdapter.OnUpdata {

    /**
     * Request code for screens whose result should reload this list; any result for it triggers
     * onRefresh, whatever the result code.
     */
    public static final int REFRESH_REQUEST_CODE = 233;
    private static final String TAG = "SubscribeActivity";
    /**
     * Request code matched in onRequestPermissionsResult for the coarse location prompt.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 294;
    /**
     * Sent once the nearby-shop request has answered, so the bookings request starts next.
     */
    private static final int MSG_LOAD_MAY_SUBSCRIBE = 3838;

    private ListView listView;
    private RefreshLayout refreshLayout;
    private FrameLayout emptyLayout;
    private TextView errorText;

    private SubscribeAdapter adapter;
    private AMapLocationClient locationClient;

    /**
     * These stay 0.0 until a location fix succeeds; loadMaySubscribe still sends them if the first
     * fix fails.
     */
    private double latitude;
    private double longitude;

    /**
     * Bookings whose status is confirm, booking or reject; rebuilt from page 1 on each successful
     * load.
     */
    private ArrayList<SubscribeBean> yetSubscribeList = new ArrayList<>();
    /**
     * Nearby shops accumulated across pages; cleared only when a page-1 response succeeds.
     */
    private ArrayList<ShopBean> mayShopList = new ArrayList<>();

    private ImageView noDataImage;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity; both network responses post here and the redraw runs here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_MAY_SUBSCRIBE:
                    loadYetSubscribe();
                    break;

                // Sent after the bookings request answers, whether it succeeded or not, to redraw.
                case 1100000:
                    refreshListView();
                    break;
            }
        }
    };
    /**
     * One-based page of nearby shops last requested; onLoadMore raises it, and onRefresh and a
     * granted permission reset it to 1.
     */
    private int page = 1;

    /**
     * Stops both spinners, then shows the list if either list has entries, otherwise the no-data
     * image. The adapter is created once and registered for onUpdate, and later calls pass the
     * same list objects back through setData. The location is handed to the adapter after each
     * redraw.
     */
    private void refreshListView() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

        if (yetSubscribeList.size() != 0 || mayShopList.size() != 0) {
            if (adapter == null) {
                adapter = new SubscribeAdapter(Subscribe_2Activity.this, yetSubscribeList, mayShopList);
                adapter.setOnUpdataListener(Subscribe_2Activity.this);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(yetSubscribeList, mayShopList);
            }
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            noDataImage.setVisibility(View.GONE);
            adapter.setLocation(longitude, latitude);

        } else {
            // Both lists are empty, so the no-data image replaces both the list and the error
            // layout.
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            noDataImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_2;
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title_item);
        title.setText("在线预约");

        listView = (ListView) findViewById(R.id.listview_subscribe_2_activity);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_subscribe_activity);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data_subscribe_activity);

        setupRefreshLayout();
    }

    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the error layout retries from scratch; resetting locationCount lets a failed
        // first fix trigger a load again.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationCount = 0;
                initData();
            }
        });

    }

    @Override
    protected void initData() {
        // Any previous client is stopped and destroyed first, so a retry does not leave two
        // clients delivering callbacks to this listener.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();


        // Posted to the view's queue so the spinner is switched on after this call returns rather
        // than during setup.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        requestLocationPermission();
    }

    /**
     * Without coarse location the user is asked for it; with it, the already started client is
     * restarted to request a fresh fix.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_LOCATION);
        } else {
            locationClient.stopLocation();
            locationClient.startLocation();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // On grant the page is reset and location restarted, so the resulting fix reloads from
            // page 1; on denial only a toast is shown.
            case PERMISSION_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    LogUtils.e(TAG, "有权限开启定位");
                    page = 1;
                    locationClient.stopLocation();
                    locationClient.startLocation();

                } else {
                    // Permission Denied
                    ToastUtils.show(this, "由于您禁用定位权限，某些功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Even offline the request is still sent; refreshListView later sets the visible layout
        // from the list contents.
        page = 1;
        if (!NetUtils.isNetworkAvailable(this)) { // 如果网络未连接
            noDataImage.setVisibility(View.GONE);
            errorText.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        loadMaySubscribe();

    }

    // 上拉加载
    @Override
    public void onLoadMore() {
        if (!NetUtils.isNetworkAvailable(this)) { // 如果网络未连接
            noDataImage.setVisibility(View.GONE);
            errorText.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // The next page is requested after a 2000 ms delay; if it fails, loadMaySubscribe steps
        // page back so the next load-more asks for the same page.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                loadMaySubscribe();
                refreshLayout.setLoading(false);
            }
        }, 2000);
    }

    /**
     * Always asks for page 1 with 24 entries. The list is cleared only when the response code is
     * 1000, and parse errors are swallowed, so a failed call keeps the previous bookings. The
     * redraw message is sent in every case.
     */
    private void loadYetSubscribe() {   // 已预约
        ServiceEngine.getInstance().getApiShare().queryMyBooking(DataManager.getUserId(), "", 1, 24, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String responseRawText, JSONObject response) {
                if (statusCode == 200) {
                    LogUtils.info(TAG, "getYetSubscribe***" + DataManager.getUserId() + response.toString());
                    try {

                        if (response.getInt("code") == 1000) {
                            yetSubscribeList.clear();
                            JSONArray array = response.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                SubscribeBean item = GsonTools.fromJson(array.get(i).toString(), SubscribeBean.class);
                                // Entries with any other status are dropped.
                                if ("confirm".equals(item.getStatu()) || "booking".equals(item.getStatu()) || "reject".equals(item.getStatu())) {  // 只展示已确认、预约中和已拒绝的
                                    yetSubscribeList.add(item);
                                }
                            }


                        }
                    } catch (Exception e) {
                    }

                }
                handler.sendEmptyMessage(1100000);
            }
        });
    }

    /**
     * Requests up to 24 shops near the stored longitude and latitude for the current page. A
     * page-1 success replaces the list and later pages append to it. For example, if page 3 fails
     * (non-200, another code, or a parse error), page drops to 2, so the next load-more asks for
     * page 3 again. The bookings load is chained afterwards either way.
     */
    private void loadMaySubscribe() { // 附近店铺
        ServiceEngine.getInstance().getApiShare().queryNearShop(longitude, latitude, "true", page, 24, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String responseRawText, JSONObject response) {
                boolean loaded = false;
                if (statusCode == 200) {
                    LogUtils.info(TAG, "getMaySubscribe" + response.toString());
                    try {
                        if (response.getInt("code") == 1000) {
                            JSONArray array = response.getJSONArray("data");
                            if (page == 1) {
                                mayShopList.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                ShopBean item = GsonTools.fromJson(array.get(i).toString(), ShopBean.class);
                                mayShopList.add(item);
                            }
                            loaded = true;
                        }
                    } catch (Exception e) {
                    }
                }
                // Page 1 is never lowered, which keeps the page at least 1.
                if (!loaded && page > 1) {
                    page--;
                }
                handler.sendEmptyMessage(MSG_LOAD_MAY_SUBSCRIBE);
            }
        });
    }

    /**
     * Number of location callbacks since the last reset by the retry tap.
     */
    private int locationCount = 0;

    /**
     * 当定位发生变化的时候回调的方法
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A successful fix stores the coordinates, stops updates and loads shops. A failed fix
        // shows the offline layout when there is no network, and loads with the stored coordinates
        // only on the first callback, so repeated failures do not send repeated requests.
        locationCount++;
        if (aMapLocation.getErrorCode() == 0) { // 定位成功
            latitude = aMapLocation.getLatitude();//获取纬度
            longitude = aMapLocation.getLongitude();//获取经度
            locationClient.stopLocation();      // 停止定位
            loadMaySubscribe();
        } else {
            if (!NetUtils.isNetworkAvailable(this)) { // 如果网络未连接
                noDataImage.setVisibility(View.GONE);
                errorText.setText(R.string.no_internet_connection);
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (locationCount == 1) {
                loadMaySubscribe();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REFRESH_REQUEST_CODE:
                onRefresh();
                break;
        }
    }

    @Override
    public void onUpdate(SubscribeBean bean) {
        // Called through the listener set in refreshListView, so the adapter exists by then.
        // remove(Object) drops the first element equal to bean, and the redraw reuses the same
        // lists without reloading from the server.
        yetSubscribeList.remove(bean);
        adapter.setData(yetSubscribeList, mayShopList);
    }
}
