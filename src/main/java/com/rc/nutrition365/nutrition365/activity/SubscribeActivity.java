/*
 * Lists the user's bookings above a pageable list of shops, loading them as a chain. onRefresh
 * sets page to 1 and, after a 2-second delay, calls loadYetSubscribes. That response always sends
 * MSG_SUBSCRIBES_LOADED, which starts loadMayShops. Its response always sends 1100000, which runs
 * updateLists to show or hide each section and bind the adapters. onLoadMore reruns only
 * loadMayShops for the next page. The two lists and page are shared between these callbacks and
 * updateLists.
 */
package com.rc.nutrition365.nutrition365.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.nutrition365.adapter.MaySubscribeAdapter;
import com.rc.nutrition365.nutrition365.adapter.YetSubscribeAdapter;
import com.rc.nutrition365.nutrition365.bean.ShopBean;
import com.rc.nutrition365.nutrition365.bean.SubscribeBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeActivity  extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,YetSubscribeAdapter.OnUpdata{


    private ListView yetSubscribeList;
    private YetSubscribeAdapter yetSubscribeAdapter;
    private MaySubscribeAdapter maySubscribeAdapter;
    private ListView maySubscribeList;
    private LinearLayout yetSubscribeLayout;
    private LinearLayout maySubscribeLayout;
    /**
     * Filled by the network callbacks and handed to the adapters in updateLists; onUpdate also
     * removes entries from the bookings list.
     */
    private ArrayList<SubscribeBean> yetSubscribes = new ArrayList<>();
    private ArrayList<ShopBean> maySubscribes = new ArrayList<>();
    private static final int MSG_SUBSCRIBES_LOADED=3838;
    private RefreshLayout refreshLayout;
    private FrameLayout emptyLayout;
    private TextView errorMessage;
    /**
     * Starts at 1 for the shop list; onRefresh resets it and onLoadMore advances it.
     */
    private int page=1;

    private static final String TAG = "SubscribeActivity";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_item);
        tvTitle.setText("在线预约");
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.sv_subscribe_activity);
        scrollView.smoothScrollTo(0, 0);
        yetSubscribeList = (ListView) findViewById(R.id.lv_yet_subscribe_activity);
        maySubscribeList = (ListView) findViewById(R.id.lv_may_subscribe_activity);
        yetSubscribeLayout = (LinearLayout) findViewById(R.id.ll_yet_subscribe_activity);
        maySubscribeLayout = (LinearLayout) findViewById(R.id.ll_may_subscribe_activity);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_subscribe_activity);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorMessage= (TextView) findViewById(R.id.errorMessage);
        errorMessage.setText("暂无信息");
        setupRefreshLayout();
    }
    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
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
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries the whole load chain.
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // Posting delays the indicator change until the layout has been laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }
    private void updateLists(){
        // The lists are shown again only when the network is up; otherwise the empty view set in
        // onRefresh or onLoadMore stays visible.
        if(NetUtils.isNetworkAvailable(this)){
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        if(yetSubscribes.size()==0){
            yetSubscribeLayout.setVisibility(View.GONE);
        }else{
            yetSubscribeLayout.setVisibility(View.VISIBLE);
        }
        if(maySubscribes.size()==0){
            maySubscribeLayout.setVisibility(View.GONE);
        }else{
            maySubscribeLayout.setVisibility(View.VISIBLE);
        }
        // The first call creates and attaches both adapters; later calls only pass them the
        // current lists.
        if(yetSubscribeAdapter ==null || maySubscribeAdapter==null){
            yetSubscribeAdapter= new YetSubscribeAdapter(this,yetSubscribes);
            maySubscribeAdapter = new MaySubscribeAdapter(maySubscribes);
            yetSubscribeAdapter.setOnUpdataListener(this);
            yetSubscribeList.setAdapter(yetSubscribeAdapter);
            maySubscribeList.setAdapter(maySubscribeAdapter);
        }else {
            yetSubscribeAdapter.setSubscribes(yetSubscribes);
            maySubscribeAdapter.setShops(maySubscribes);
        }
    }
    private void loadYetSubscribes(){
        // The bookings are replaced only on status 200 with code 1000. Every outcome, including an
        // exception, still sends MSG_SUBSCRIBES_LOADED, so the shop load always follows.
        ServiceEngine.getInstance().getApiShare().queryMyBooking(DataManager.getUserId(), "", 1, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMessage, JSONObject result) {
                try{
                    if(statusCode==200){
                        int code = result.getInt("code");
                        if(code==1000){
                            yetSubscribes.clear();
                            JSONArray list = result.getJSONArray("data");
                            for(int i=0;i<list.length();i++){
                                SubscribeBean subscribeBean = GsonTools.fromJson(list.get(i).toString(),SubscribeBean.class);
                                yetSubscribes.add(subscribeBean);
                            }
                        }
                    }
                }catch (Exception e){

                }
                handler.sendEmptyMessage(MSG_SUBSCRIBES_LOADED);

            }
        });
    }
    private void loadMayShops(){
        // Page 1 clears the shop list before adding, so a refresh replaces it and later pages
        // append to it.
        ServiceEngine.getInstance().getApiShare().queryNearShop(100.00, 100.00, "true", page, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMessage, JSONObject result) {
                boolean loaded=false;
                try{
                    if(statusCode==200){
                        int code = result.getInt("code");
                        if(code==1000){
                            JSONArray list = result.getJSONArray("data");
                            if(page==1) maySubscribes.clear();
                            for(int i=0;i<list.length();i++){
                                ShopBean shopBean = GsonTools.fromJson(list.get(i).toString(),ShopBean.class);
                                maySubscribes.add(shopBean);
                            }
                            loaded=true;
                        }
                    }
                }catch (Exception e){

                }
                // Example: a failed load for page 2 sets page back to 1, so the next load-more
                // asks for page 2 again. A failure on page 1 leaves it unchanged.
                if(!loaded && page>1) page--;
                // Sent for success and failure alike, so the sections and the empty view are
                // always refreshed.
                handler.sendEmptyMessage(1100000);

            }
        });
    }
    /**
     * Joins the chain: the bookings result starts the shop load, and the shop result refreshes the
     * views.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SUBSCRIBES_LOADED:
                    loadMayShops();
                    break;
                case 1100000:
                    updateLists();
                    break;
            }
        }
    };
    @Override
    protected void afterInit() {

    }

    @Override
    public void onUpdate(SubscribeBean subscribeBean) {
        // List.remove matches by equals, removing the first equal entry; the section is hidden
        // once none remain.
        yetSubscribes.remove(subscribeBean);
        if(yetSubscribes.size()==0) yetSubscribeLayout.setVisibility(View.GONE);
        yetSubscribeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The network check only switches to the empty view; the delayed load below still runs
        // either way.
        page=1;
        if(!NetUtils.isNetworkAvailable(this)){
            errorMessage.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // The spinner is cleared as the request starts, not when its response arrives.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadYetSubscribes();
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        if(!NetUtils.isNetworkAvailable(this)){
            errorMessage.setText(R.string.no_internet_connection);
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // As in onRefresh, the load runs even with no network, and the loading state is cleared as
        // the request starts.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request and is stepped back if the load fails.
                page++;
                loadMayShops();
                refreshLayout.setLoading(false);
            }
        }, 2000);

    }
}
