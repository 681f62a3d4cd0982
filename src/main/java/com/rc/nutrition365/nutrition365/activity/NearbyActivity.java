/*
 * Lists shops near the device, 24 per page, in a pull-to-refresh list with load-more. initData
 * starts a high-accuracy location client, shows the spinner and checks the coarse-location
 * permission, restarting the client once it is granted. A successful fix stores the coordinates,
 * stops the client and loads the current page, 1 at start. A failed fix loads once with the
 * coordinates already held. Each response fills the shared shops list and posts message 1100000,
 * whose handler stops both spinners and redraws through updateList.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.ActivityUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.adapter.NearbyListViewAdapter;
import com.rc.nutrition365.nutrition365.bean.ShopBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近的店铺
 */
public class NearbyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, RefreshLayout.OnLoadListener {
    private static final String TAG = "NearbyActivity";

    private ListView listView;
    private NearbyListViewAdapter adapter;
    private AMapLocationClient locationClient; //定位启动服务
    private RefreshLayout refreshLayout;
    private TextView errorMessageView;//重新加载出错信息显示
    private FrameLayout emptyLayout;//底部重新加载的 emptylayout
    private ImageView emptyImage;

    /**
     * Every loaded page of shops: page 1 clears it and later pages append. The adapter and the
     * item click both read this same list, so positions line up.
     */
    private ArrayList<ShopBean> shops = new ArrayList<>();
    /**
     * Response callbacks post message 1100000 here, so finishRefresh runs on the thread that
     * created the handler, the one building the activity.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    finishRefresh();
                    break;
            }
        }
    };

    private void finishRefresh() {
        // Clears both the pull-down spinner and the load-more footer, whichever of them started
        // the request, then redraws.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        updateList();
    }

    /**
     * A non-empty result shows the list and hides the error layout. An empty one hides the list
     * and the error layout and shows the no-data image instead.
     */
    private void updateList() {
        if (shops.size() != 0) {
            if (adapter == null) {
                adapter = new NearbyListViewAdapter(shops);
                listView.setAdapter(adapter);
            } else {
                adapter.setShops(shops);
            }

            emptyImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_item)).setText(ViewUtil.getString(R.string.nearby_activity));
        listView = (ListView) findViewById(R.id.lv_nearby_activity);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_nearby_activity);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        // Default error-layout text; the network checks replace it with the no-connection string.
        errorMessageView.setText("暂无店铺");
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        emptyImage = (ImageView) findViewById(R.id.iv_no_datanearby_activity);

        setupRefresh();
        ActivityUtils.addActivity(this);
    }

    /**
     * Request code matched in onRequestPermissionsResult to pick out this screen's location
     * request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 294;


    /**
     * 检查定位权限：未授权时申请，已授权时重新启动定位。
     */
    private void requestLocationPermission() {
        // Only coarse location is checked and requested.
        boolean isPermissionEnable = ContextCompat.checkSelfPermission(ViewUtil.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!isPermissionEnable) {
            // The answer arrives later in onRequestPermissionsResult; the client started in
            // initData keeps running meanwhile.
            ActivityCompat.requestPermissions(NearbyActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            //权限已经开启，重新启动定位
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty grantResults, as for an interrupted request, counts as a refusal and shows
            // the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户已经同意该权限
                LogUtils.e(TAG, "有权限开启定位");
                // page goes back to 1, so the load triggered by the next fix replaces the list
                // rather than appending to it.
                page = 1;
                locationClient.stopLocation();
                locationClient.startLocation();
            } else {
                //用户拒绝了该权限，提示某些功能可能无法启用
                ToastUtils.show(this, "由于您禁用定位权限，某些功能可能无法启用，请重新启动应用程序", Toast.LENGTH_SHORT);
            }
        }
    }

    private void setupRefresh() {
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    protected void setListeners() {

        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //搜索店铺
        findViewById(R.id.iv_search_nearby_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NearbyActivity.this, SearchShopActivity.class);
                // Passes the coordinates currently held, 0 and 0 if no fix has succeeded yet.
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
            }
        });

        //跳转店铺详情页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NearbyActivity.this, ShopDetailsActivity.class);
                // position indexes shops, the same list the adapter was built on.
                intent.putExtra("shopId", shops.get(position).getShopId());
                intent.putExtra("shopName", shops.get(position).getShopName());
                startActivity(intent);
            }
        });


        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationCount = 0;
                // initData builds a new client and rechecks the permission, so a retry starts from
                // a fresh fix.
                initData();
            }
        });

    }

    @Override
    protected void initData() {
        // Destroys any earlier client before replacing it, so only one client reports to this
        // listener.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(NearbyActivity.this);
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(mOption);
        // Location starts before the permission check; when permission is already granted,
        // requestLocationPermission stops and restarts this same client.
        locationClient.startLocation();

        // Posted, so the spinner turns on in a later main-thread turn; finishRefresh turns it off
        // once a response arrives.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        //检查权限
        requestLocationPermission();
    }

    /**
     * Queries page 'page' of 24 shops around the held longitude and latitude.
     */
    private void loadNearbyShops() {
        ServiceEngine
                .getInstance()
                .getApiShare()
                .queryNearShop(longitude, latitude, "", page, 24, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String errorMessage, JSONObject response) {
                        // Stays false on a non-200 status, a body code other than 1000, or any
                        // exception, which the empty catch swallows.
                        boolean loaded = false;
                        if (statusCode == 200) {
                            LogUtils.e(TAG, longitude + "****" + latitude + "");
                            try {
                                int code = response.getInt("code");
                                if (code == 1000) {
                                    JSONArray array = response.getJSONArray("data");
                                    // Page 1 replaces the list; later pages append.
                                    if (page == 1) {
                                        shops.clear();
                                    }

                                    for (int i = 0; i < array.length(); i++) {
                                        ShopBean shopBean = GsonTools.fromJson(array.get(i).toString(), ShopBean.class);
                                        shops.add(shopBean);
                                    }
                                    loaded = true;
                                }
                            } catch (Exception e) {

                            }
                        }
                        // Rolls back the increment from onLoadMore after a failed page: a failed
                        // page 4 puts page back to 3, so the next pull-up asks for 4 again.
                        if (!loaded && page > 1) {
                            page--;
                        }
                        // Sent after success and failure alike, so the spinners stop either way.
                        handler.sendEmptyMessage(1100000);
                    }
                });
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Kept across fixes: a failed fix leaves the last good values, 0 and 0 before the first
     * success. The fallback load and the search screen use them as they are.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Reset when the user retries from the error layout, so the fallback load after a failed fix
     * runs at most once per opening of the screen or retry.
     */
    private int locationCount = 0;

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Counted before the result is checked, so failed callbacks count too. A second or later
        // failure only runs the network check.
        locationCount++;
        Log.e("AmapErr", aMapLocation.getAddress());
        //获取纬度
        Log.e("AmapErr", "获取纬度" + aMapLocation.getLatitude());
        //获取经度
        Log.e("AmapErr", "获取经度" + aMapLocation.getLongitude());
        if (aMapLocation.getErrorCode() == 0) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();

            // Stops after the first good fix, so each initData or permission grant loads once from
            // it.
            locationClient.stopLocation();
            loadNearbyShops();
        } else {
            if (!NetUtils.isNetworkAvailable(this)) {
                // With no network the error layout replaces the list, and tapping it is the way to
                // try again.
                errorMessageView.setText(R.string.no_internet_connection);
                refreshLayout.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            //定位失败时，仅在首次回调时用当前坐标加载数据
            if (locationCount == 1) {
                loadNearbyShops();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    /**
     * 1-based page of the next request; onRefresh and a granted permission reset it to 1, and
     * onLoadMore raises it before loading.
     */
    private int page = 1;

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The network check only swaps layouts. page is still raised and the request sent while
        // offline, and the failed request then rolls page back.
        if (!NetUtils.isNetworkAvailable(this)) {
            errorMessageView.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        page++;
        loadNearbyShops();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (!NetUtils.isNetworkAvailable(this)) {
            errorMessageView.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // A pull-down reloads page 1 at once with the coordinates already held, without asking for
        // a new fix.
        page = 1;
        loadNearbyShops();

    }
}
