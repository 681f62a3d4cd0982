/*
 * Builds a screen with a banner carousel, a goods list and shortcut tiles that open other screens
 * or web pages. Loading starts from a location fix. loadData starts a high-accuracy location
 * request, and onLocationChanged stores the coordinates, may report them, then calls
 * refreshIfNeeded. A refresh runs as a chain: onRefresh calls loadBanners, its response posts
 * MESSAGE_LOAD_GOODS, the handler calls loadGoodsList, and that response posts
 * MESSAGE_UPDATE_CONTENT, which rebinds the banner and list. The flags and the three lists are
 * shared by all of these steps, and the banner and list state is rebuilt only at the end of the
 * chain.
 */
package com.rc.nutrition365.nutrition365.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.nutrition365.activity.ConsultListActivity;
import com.rc.nutrition365.nutrition365.activity.NearbyActivity;
import com.rc.nutrition365.nutrition365.activity.Subscribe_2Activity;
import com.rc.nutrition365.nutrition365.adapter.GoodsAdapter;
import com.rc.nutrition365.nutrition365.bean.GoodsBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 营养365
 */

public class Nutrition365Fragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AMapLocationListener, MyBGABanner.Adapter {
    private static final String TAG = "Nutrition365Fragment";
    /**
     * Set from setUserVisibleHint to follow whether the page is currently shown.
     */
    protected boolean isUserVisible;
    /**
     * Becomes true only once loadData has started location; until then refreshIfNeeded returns
     * without loading.
     */
    protected boolean isInitialized;
    /**
     * Turns true once refreshIfNeeded sees a non-empty goodsList and is never reset here, so later
     * visibility or location events do not reload.
     */
    protected boolean hasLoadedData;
    /**
     * Drives the second and third steps of the load chain, so both network callbacks hand their
     * follow-up work back to this handler instead of touching views themselves.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MESSAGE_LOAD_GOODS:
                    loadGoodsList();
                    break;

                // A goods response can arrive after the fragment has been detached, and
                // updateContent needs the views and the activity, so the update is dropped in that
                // case.
                case MESSAGE_UPDATE_CONTENT:
                    if (isAdded() && getActivity() != null) {
                        updateContent();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView newsList;
    private ImageView emptyImage;
    private FrameLayout emptyLayout;
    private TextView errorText;
    private LinearLayout newsLayout, classifyLayout, bannerLayout;
    private GoodsAdapter goodsAdapter;
    private TextView shoppingCartText, shippingAddressText, myOrderText;
    private RelativeLayout subscribeLayout, consultLayout, activityLayout, nearbyLayout;
    private MyBGABanner banner;
    private NestedScrollView scrollView;
    /**
     * bannerItems and bannerTitles are replaced together by loadBanners, so the title at each
     * index belongs to the item at the same index when both are passed to the banner.
     */
    private ArrayList<BannerItem> bannerItems = new ArrayList<>();
    private ArrayList<String> bannerTitles = new ArrayList<>();
    /**
     * This same list instance is handed to GoodsAdapter, so clearing or refilling it in place
     * changes what the adapter shows once it is notified.
     */
    private ArrayList<GoodsBean> goodsList = new ArrayList<>();
    /**
     * Only needs to differ from MESSAGE_UPDATE_CONTENT so the handler can tell the two steps
     * apart.
     */
    private static final int MESSAGE_LOAD_GOODS = 10010;
    private AMapLocationClient locationClient;
    /**
     * Both coordinates stay 0.0 until the first successful fix; GoodsAdapter receives whatever
     * values they hold when it is first created.
     */
    private double latitude = 0.0;//纬度
    private double longitude = 0.0;//经度
    private static final int MESSAGE_UPDATE_CONTENT = 1100000;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutrition365;
    }

    @Override
    protected void initViews() {
        classifyLayout = (LinearLayout) rootView.findViewById(R.id.ll_classify_nutriton365_fragment);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner);
        banner =  (MyBGABanner) rootView.findViewById(R.id.bb_handpick_banner);
        int width = ViewUtil.getScreenWidth(getActivity());
        // Keeps the banner at a 7:3 ratio; for example, a width of 1080 gives 1080 * 3 / 7 = 462
        // after integer division.
        int height = width * 3 / 7;
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = width;
        params.height = height;
        banner.setLayoutParams(params);
        //设置定时时间为5s
        banner.setAutoPlayInterval(5000);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        newsList = (RecyclerView) rootView.findViewById(R.id.rv_news);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_src);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.emptydeault_layout);
        errorText = (TextView) rootView.findViewById(R.id.errorMessage);
        shoppingCartText = (TextView) rootView.findViewById(R.id.tv_shopping_cart_nutriton365_fragment);
        shippingAddressText = (TextView) rootView.findViewById(R.id.tv_shipping_address_nutriton365_fragment);
        myOrderText = (TextView) rootView.findViewById(R.id.tv_my_order_nutriton365_fragment);
        subscribeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_subscribe_nutrition365_fragment);
        consultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_consult_nutrition365_fragment);
        activityLayout = (RelativeLayout) rootView.findViewById(R.id.rl_activity_nutrition365_fragment);
        nearbyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nearby_nutrition365_fragment);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.ll_news);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollview);

        // The refresh listener and a hidden error layout must be in place before any refresh can
        // be triggered from visibility or location events.
        setupSwipeRefresh();
        hideEmptyView();
    }



    @Override
    protected void loadData() {
        LogUtil.i(TAG, "initdata");
        // 初始化定位
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(ViewUtil.getContext());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

        isInitialized = true;
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    //设置刷新和初始化的颜色
    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * The first call builds the adapter and layout manager; later calls only pass the list again
     * through setGoods. The coordinates are given to the adapter only at creation, so a fix that
     * arrives afterwards is not passed on by this method.
     */
    private void setupGoodsList() {
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsAdapter(getActivity(), goodsList,latitude,longitude);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ViewUtil.getContext());
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            newsList.setLayoutManager(layoutManager);
            newsList.setAdapter(goodsAdapter);
            // Turning off the list's own nested scrolling lets the outer NestedScrollView scroll
            // the banner and the goods together.
            newsList.setNestedScrollingEnabled(false);
        } else {
            goodsAdapter.setGoods(goodsList);
        }
    }

    /**
     * Hides the banner when there are no items. Otherwise it shows the banner, scrolls the page
     * back to the top and binds the data. Auto-play is turned off when there is exactly one item,
     * so a single image does not cycle against itself.
     */
    private void refreshBanner() {
        if (bannerItems == null || bannerItems.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            scrollView.smoothScrollTo(0, 0);//自动滚动到顶部
            banner.setAdapter(this);

            if (bannerItems.size() == 1) {
                banner.setAutoPlayAble(false);
            } else {
                banner.setAutoPlayAble(true);
            }
            if (bannerItems.size() != 0) {
                banner.setData(bannerItems, bannerTitles);
            }
        }
        banner.setAdapter(this);
    }

    /**
     * Runs as the last step of each refresh chain, so the spinner is stopped here whether or not
     * either request succeeded.
     */
    private void updateContent() {
        swipeRefresh.setRefreshing(false);
        refreshBanner();
        setupGoodsList();
        setContentVisible(true);
    }

    @Override
    protected void setListeners() {
        subscribeLayout.setOnClickListener(this);
        consultLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        nearbyLayout.setOnClickListener(this);
        myOrderText.setOnClickListener(this);
        shoppingCartText.setOnClickListener(this);
        shippingAddressText.setOnClickListener(this);
        //点击事件
        banner.setOnItemClickListener(new MyBGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(MyBGABanner banner, View itemView, Object model, int position) {
                // The clicked position indexes bannerItems directly, and the link's scheme decides
                // where it goes; an empty or missing link does nothing.
                String href = bannerItems.get(position).getLinkUrl();
                if (href == null || "".equals(href)) {
                    return;
                }
                Intent intent = new Intent();
                if (href.startsWith("http://") || href.startsWith("https://")) {
                    if (href.length() > 7) {
                        intent.putExtra("url", href);
                        intent.setClass(getActivity(), WebViewActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else if (href.startsWith("share://")) {
                    if (href.length() > 8) {
                        String smId = href.substring(8, href.length());
                        intent.setClass(getActivity(), ShareInfoActivity.class);
                        intent.putExtra("shareId", smId);
                        startActivity(intent);
                    }
                } else if (href.startsWith("video://")) {
                } else if (href.startsWith("news://")) {
                }
            }
        });
    }

    @Override
    public void fillBannerItem(MyBGABanner banner, View view, Object model, int position) {
        if (model != null && ((BannerItem) model).getCodeName() != null) {
            //图片加载的方法
            ImageLoadProxy.displayImage(((BannerItem) model).getCodeName(),
                    (ImageView) view,
                    R.mipmap.message_empty_big
            );
        }
    }

    @Override
    public void onRefresh() {
        setContentVisible(true);
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            swipeRefresh.setRefreshing(false);
            showErrorView(ViewUtil.getString(R.string.no_network));
            hideRefresh();
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    goodsList.clear();
                    loadBanners();
                }
            });

        }
    }

    /**
     * * 隐藏刷新页面
     */
    public void hideRefresh() {
        if (swipeRefresh.getVisibility() != View.GONE) {
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误页面
     */
    public void showErrorView(String message) {
        emptyImage.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(message);
            errorText.setCompoundDrawables(null, null, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    swipeRefresh.setRefreshing(true);
                    swipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyView();
                            showRefresh();
                            onRefresh();
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * With visible true, the banner area is shown when banners exist and is otherwise left as it
     * was, while the goods area is shown or hidden to match whether goodsList has items.
     */
    private void setContentVisible(boolean visible) {
        if (visible) {
            if (bannerItems.size() != 0) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
            if (goodsList.size() != 0) {
                newsLayout.setVisibility(View.VISIBLE);
            }else {
                newsLayout.setVisibility(View.GONE);
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
            newsLayout.setVisibility(View.GONE);
        }
    }

    protected void onFragmentVisible() {
        refreshIfNeeded();
    }

    protected void onFragmentInvisible() {
    }

    /**
     * Called on visibility changes and after every location callback. Before loadData it returns
     * at once. After that, it starts a refresh only while no goods have ever been seen, showing
     * the spinner through a posted call so it appears after the layout has been drawn.
     */
    protected void refreshIfNeeded() {

        if (goodsList.size() != 0) {
            hasLoadedData = true;
        }
        if (!isInitialized) {
            return;
        }
        if (!hasLoadedData) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            onRefresh();
        }
    }

    // 从服务器获取数据
    private void loadBanners() {

        ServiceEngine.getInstance().getApiShare().queryBannerList(
                "museum",
                new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String result,
                                           JSONObject response) {

                        try {
                            if (statusCode == 200) {
                                int code = response.getInt("code");
                                if (code == 1000) {
                                    JSONArray data = response
                                            .getJSONArray("data");
                                    if (data.length() != 0) {
                                        ArrayList<BannerItem> newItems = new ArrayList<BannerItem>();
                                        ArrayList<String> newTitles = new ArrayList<String>();
                                        for (int index = 0; index < data
                                                .length(); ++index) {

                                            BannerItem bannerItem = GsonTools.fromJson(
                                                    data.get(index).toString(),
                                                    BannerItem.class);
                                            if (!TextUtils.isEmpty(bannerItem
                                                    .getCodeName())) {
                                                newItems.add(bannerItem);
                                                newTitles.add(bannerItem.title);
                                            }
                                        }
                                        if (newItems.size() > 0) {
                                            if (newTitles.size() == newItems
                                                    .size()) {
                                                bannerItems = newItems;
                                                bannerTitles = newTitles;
                                            }
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }

                        handler.sendEmptyMessage(MESSAGE_LOAD_GOODS);

                    }
                });
    }

    // 从服务器获取数据
    private void loadGoodsList() {
        ServiceEngine.getInstance().getApiShare().queryCategoryGoodsV2("", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int code = response.getInt("code");
                        Logger.d(response.toString());
                        if (code == 1000) {

                            JSONArray data = response.getJSONArray("data");

                            goodsList.clear();
                            for (int index = 0; index < data.length(); ++index) {
                                GoodsBean goods = null;
                                try {
                                    goods = GsonTools.fromJson(data.get(index).toString(), GoodsBean.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                goodsList.add(goods);
                            }

                            if(goodsAdapter!=null){
                                goodsAdapter.notifyDataSetChanged();
                            }

                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }

                handler.sendEmptyMessage(MESSAGE_UPDATE_CONTENT);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            isUserVisible = true;
            onFragmentVisible();
        } else {
            isUserVisible = false;
            onFragmentInvisible();
        }
    }

    /**
     * * 显示刷新页面
     */
    public void showRefresh() {
        if (swipeRefresh.getVisibility() != View.VISIBLE) {
            swipeRefresh.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 隐藏页面
     */
    public void hideEmptyView() {
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_subscribe_nutrition365_fragment:
                //点击预约按钮
                startActivity(new Intent(getActivity(), Subscribe_2Activity.class));
                break;
            case R.id.rl_consult_nutrition365_fragment:
                //点击咨询按钮
                startActivity(new Intent(getActivity(), ConsultListActivity.class));
                break;

            case R.id.rl_activity_nutrition365_fragment:
                //点击活动按钮
                Intent intentActivity = new Intent(getActivity(), WebViewActivity.class);
                intentActivity.putExtra("url", "http://app.example:8086/product/nutri365/html/active.html");
                startActivity(intentActivity);
                break;
            case R.id.rl_nearby_nutrition365_fragment:
                //点击附近按钮
                startActivity(new Intent(getActivity(), NearbyActivity.class));
                break;
            case R.id.tv_shopping_cart_nutriton365_fragment:
                //点击购物车按钮
                Intent intentShoppingCart = new Intent(getActivity(), WebViewActivity.class);
                intentShoppingCart.putExtra("url", "http://app.example:8086/product/nutri365/html/shoppingCart.html");
                startActivity(intentShoppingCart);
                break;
            case R.id.tv_shipping_address_nutriton365_fragment:
                //点击收货地址
                Intent intentShippingAddress = new Intent(getActivity(), WebViewActivity.class);
                intentShippingAddress.putExtra("url", "http://app.example:8086/product/nutri365/html/addressList.html");
                startActivity(intentShippingAddress);
                break;
            case R.id.tv_my_order_nutriton365_fragment:
                //点击我的订单；
                Intent intentMyOrder = new Intent(getActivity(), WebViewActivity.class);
                intentMyOrder.putExtra("url", "http://app.example:8086/product/nutri365/html/myOrder.html");
                startActivity(intentMyOrder);
                break;
        }
    }

    //定位的方法
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogUtil.i(TAG, "定位");

        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            locationClient.stopLocation();

            //用于获取本地上次更新的经纬度
           final String local_lat_and_lon = DataManager.getInstance().getAccountInfo().getLocation();
            try {
                if (!TextUtils.isEmpty(local_lat_and_lon)) {
                    JSONObject jsonObject = new JSONObject(local_lat_and_lon);
                    long millis = jsonObject.getLong("time");
                    //获取当前时间的时间戳
                    long currentTimeMillis = System.currentTimeMillis();
                    // Both times are cut to whole minutes before comparing. For example, saved
                    // 120000 ms is minute 2 and now 179999 ms is also minute 2, so there is no
                    // report; at 180000 ms it is minute 3 and a report is sent. Because minutes
                    // are truncated, saved 119999 ms and now 120000 ms also differ by 1.
                    currentTimeMillis = currentTimeMillis/1000/60;//统一转化为分钟来判断是否大于1分钟
                    millis = millis/1000/60;
                    if (currentTimeMillis - millis >= 1 || TextUtils.isEmpty(local_lat_and_lon)) {
                        //如果距上次保存的时间已满1分钟，就更新经纬度
                        reportLocation();
                    }
                }else {
                    reportLocation();
                }
            }catch (JSONException e){
                Logger.e(e.getMessage());
            }

        }

        // Runs even when the fix failed, so a location error does not stop the first data load.
        refreshIfNeeded();
    }

    //上报经纬度的方法
    private void reportLocation() {
        if (!TextUtils.isEmpty(DataManager.getUserId())) {
            try {
                ServiceEngine.getInstance().getApiCommon().updateUserPosition(DataManager.getUserId(), String.valueOf(longitude),
                        String.valueOf(latitude),
                        new ResponseHandler() {
                            @Override
                            public void onResponse(int statusCode, String message, JSONObject response) {
                                //成功后不需要额外处理
                                Logger.d("更新了经纬度");
                            }
                        });

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("latitude",latitude);
                jsonObject.put("longitude",longitude);
                jsonObject.put("time",System.currentTimeMillis());
                DataManager.getInstance().getAccountInfo().setLocation(jsonObject.toString());//用于获取本地上次更新的经纬度
            } catch (JSONException e) {
                Logger.e("" + e.toString());
            }
        }

    }

}
