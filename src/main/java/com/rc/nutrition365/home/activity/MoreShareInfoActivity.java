/*
 * Shows a paged list of share items of the kind given in the "data" extra, with pull-to-refresh,
 * load-more on scroll, and an empty or no-network view that retries when tapped. requestData asks
 * the share service for one page of 24 rows and appends them to shareItems. Every reply then posts
 * a message to handler, which runs showData to build or update the list adapter. page, hasMore and
 * shareItems are shared by requestData, onRefresh and loadMoreListener: refresh resets page to 1,
 * load-more raises it, and failed requests lower it again.
 */
package com.rc.nutrition365.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.HandpickAdapter;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.recyle.EndlessRecyclerOnScrollListener;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.LoadingFooter;
import com.rc.nutrition365.home.recyle.RecyclerViewStateUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享列表更多界面
 */

public class MoreShareInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Shown as the picture in the no-network view; the empty view hides it.
     */
    protected ImageView emptyImage;
    private LinearLayout backLayout;
    private TextView titleText;
    private FrameLayout emptyLayout;
    private TextView errorText;
    private SwipeRefreshLayout refreshLayout;//刷新
    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private String type;
    private HandpickAdapter handpickAdapter;    //精选的适配器
    /**
     * Number of the page last requested, starting at 1; it is sent to the service as text.
     */
    private int page = 1;
    /**
     * Rows from every page loaded so far, appended in reply order. Its size decides between the
     * list and the empty view, and load-more runs only when it is non-empty.
     */
    private ArrayList<ShareListItem> shareItems = new ArrayList<>();//集合
    /**
     * Set by each successful reply: true when that reply held at least 24 rows, so another page
     * may follow. Failed replies leave it unchanged.
     */
    private boolean hasMore;

    /**
     * Built without an explicit looper, so it posts to the thread that constructs the activity.
     * showData therefore runs there, whichever thread delivers the service reply.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The only message handled; requestData sends it after every reply.
                case 1100000://数据请求完成
                    showData();
                    break;
            }
        }
    };

    /**
     * Builds the adapter the first time rows exist and only notifies it afterwards. With no rows
     * it shows the empty view and hides the list. showEmptyView does nothing while the empty view
     * is already visible, so an error text set earlier stays.
     */
    private void showData() {//请求成功 加载数据
        if (shareItems.size() != 0) {//判断集合数据
            refreshLayout.setRefreshing(false);//结束刷新
            if (handpickAdapter == null) {
                hideEmptyView();//隐藏emptyLayout
                showRefreshLayout();
                handpickAdapter = new HandpickAdapter(shareItems, this);//定义适配器
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(handpickAdapter);
                recyclerView.setAdapter(headerFooterAdapter);
            } else {
                handpickAdapter.notifyDataSetChanged();//通知刷新
            }
        } else {
            showEmptyView("没有数据!点击刷新页面", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideRefreshLayout();//隐藏refresh
        }
        // The click listener is set again on every call. A tap opens ShareInfoActivity with the
        // item's shareid as the "shareId" extra.
        if (handpickAdapter != null) {
            handpickAdapter.setOnItemClickListener(new HandpickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ShareListItem item){
                    Intent intent = new Intent();
                    intent.setClass(MoreShareInfoActivity.this, ShareInfoActivity.class);
                    intent.putExtra("shareId", item.shareid);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra("data");//接收数据
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        titleText = (TextView) findViewById(R.id.text);
        // Any other type value keeps the title from the layout.
        if (type.equals("common")) {
            titleText.setText("最受欢迎");
        } else if (type.equals("expert")) {
            titleText.setText("专家知识");
        }
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);//根布局
        errorText = (TextView) findViewById(R.id.errorMessage);//empty的
        emptyImage = (ImageView) findViewById(R.id.empty_src);//图片
        refreshLayout  = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView  = (RecyclerView) findViewById(R.id.shareRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);//设置RecyclerView的方向
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // The 1 ms post runs the first request on a later pass of the view's message queue instead
        // of inline.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();//初始化数据
            }
        }, 1);//当前线程延时1毫秒执行
    }

    /**
     * Sends a request for the current page, or shows the no-network view when offline. Example:
     * load-more raises page from 2 to 3 while offline. page drops back to 2, so the next scroll
     * asks for page 3 again.
     */
    private void requestData() {
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {//判断网络
            // No request is made, so the page number returns to the last page loaded.
            if (page > 1) {
                page--;
            }
            refreshLayout.setRefreshing(false);
            showNoNetworkView(ViewUtil.getString(R.string.no_network));
            if (shareItems.size() == 0) {
                hideRefreshLayout();//如果没有数据，隐藏刷新布局
            } else {
                hideEmptyView();//有数据则隐藏
                showRefreshLayout();//显示recyclerview
            }
        } else {
            // Passes the user id, the list type, the page number as text and a page size of 24;
            // the empty strings go through unchanged.
            ServiceEngine.getInstance().getApiShare().queryShareList(
                    DataManager.getUserId(),
                    "",
                    type,
                    "",
                    "",
                    page + "",
                    "24",
                    new ResponseHandler() {
                @Override
                public void onResponse(int code, String msg, JSONObject response) {
                    try {
                        if (code == 200) {
                            if (response.getInt("code") == 1000) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                // Example: page 1 with 24 rows sets hasMore and attaches
                                // load-more. Page 2 with 10 rows clears hasMore, so the next
                                // scroll to the end shows the end footer.
                                if (jsonArray.length() >= 24) {  //说明数据达到24条了，可以进行加载更多了
                                    if (page == 1) {
                                        // Clearing here drops rows left from an earlier load
                                        // before page 1 is appended again.
                                        shareItems.clear();
                                        // Removing before adding keeps a single registration when
                                        // page 1 is loaded more than once.
                                        recyclerView.removeOnScrollListener(loadMoreListener);
                                        recyclerView.addOnScrollListener(loadMoreListener);
                                    }
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is turned back into JSON text and parsed
                                    // by Gson into a ShareListItem.
                                    ShareListItem item =  GsonTools.fromJson(jsonArray.get(i).toString(), ShareListItem.class);
                                    shareItems.add(item);
                                }
                            } else if (page > 1) {
                                page--;
                            }
                        } else {
                            // A non-200 reply with no rows loaded shows the error view first. The
                            // completion message below still runs showData, which leaves this text in place.
                            // With rows loaded, page returns to the last page loaded.
                            refreshLayout.setRefreshing(false);
                            if (shareItems.size() == 0) {
                                showEmptyView(ViewUtil.getString(R.string.error_string), ViewUtil.getDrawable(R.mipmap.ic_empty));
                                hideRefreshLayout();
                            } else if (page > 1) {
                                page--;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent after every reply, including one whose parsing threw, so showData runs
                    // once for each request.
                    handler.sendEmptyMessage(1100000);
                }
            });
        }
    }

    @Override
    protected void afterInit() {

    }

    public void showLoadingFooter() {//加载状态
        RecyclerViewStateUtils.setFooterViewState(MoreShareInfoActivity.this, recyclerView, shareItems.size(), LoadingFooter.State.Loading, null);
    }

    public void showNormalFooter() {//正常状态
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    public void showEndFooter() {//完成状态
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    public void showErrorFooter() {//错误状态
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
    }

    /**
     * Both visibility helpers change the view only when it is in the other state.
     */
    public void showRefreshLayout() {//显示view
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideRefreshLayout() {//隐藏view
        if (refreshLayout.getVisibility() != View.GONE) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空view with string
     */
    public void showNoNetworkView(String text) {
        // The picture is made visible on every call. The text, image and retry click are set only
        // when the empty view was hidden, so repeated calls keep the first text.
        emptyImage.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(text);
            errorText.setCompoundDrawables(null, null, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));//显示没有网络的图片
            // A tap loads the no_internet_gift resource into the picture over the no_internet
            // placeholder and starts the refresh spinner. After 1000 ms it hides the empty view,
            // shows the list and calls initData to request the current page again.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(MoreShareInfoActivity.this.emptyImage);
                    refreshLayout.setRefreshing(true);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyView();
                            showRefreshLayout();
                            initData();//重新加载
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * 显示空view with string drawable
     */
    public void showEmptyView(String text, Drawable drawable) {
        // Unlike the no-network view, the picture is hidden and the drawable is drawn above the
        // text instead.
        emptyImage.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(text);
            // setCompoundDrawables draws a drawable at its own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorText.setCompoundDrawables(null, drawable, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));//显示没有网络的图片
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(MoreShareInfoActivity.this.emptyImage);
                    // The same retry as the no-network view, but the refresh spinner is not turned
                    // on.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyView();
                            showRefreshLayout();
                            initData();//重新加载
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * 隐藏空view
     */
    public void hideEmptyView() {

        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, this mirrors requestData but leaves page unchanged.
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {
            refreshLayout.setRefreshing(false);
            showNoNetworkView(ViewUtil.getString(R.string.no_network));
            if (shareItems.size() == 0) {
                hideRefreshLayout();//如果没有数据，隐藏刷新布局
            } else {
                hideEmptyView();//有数据则隐藏
                showRefreshLayout();//显示refresh
            }
        } else {
            // After 1000 ms the list is emptied, page goes back to 1 and a new request is sent.
            // The footer returns to normal, and the wrapper is notified so the emptied list is
            // drawn before the reply arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareItems.clear();
                    page = 1;
                    requestData();
                    showNormalFooter();
                    if (headerFooterAdapter != null) {
                        headerFooterAdapter.notifyDataSetChanged();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Works only once rows exist. It shows the loading footer, then after 1000 ms either requests
     * the next page or, when hasMore is false, shows the end footer for 1000 ms before setting it
     * back to normal.
     */
    public EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (shareItems != null && shareItems.size() > 0) {//已经有数据的情况下才有加载更多
                MoreShareInfoActivity.this.showLoadingFooter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            // page is raised before requestData so the request carries the new
                            // number; requestData lowers it again when offline.
                            page++;
                            requestData();
                            MoreShareInfoActivity.this.showNormalFooter();
                            headerFooterAdapter.notifyDataSetChanged();
                        } else {
                            MoreShareInfoActivity.this.showEndFooter();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MoreShareInfoActivity.this.showNormalFooter();
                                }
                            }, 1000);
                        }
                    }
                }, 1000);
            }
        }
    };
}
