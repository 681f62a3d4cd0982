/*
 * Shows a paged list of share items from the share service's video list, with pull-to-refresh,
 * load-more on scroll, and an empty or no-network view that retries when tapped. requestData asks
 * for one page of 24 rows and appends them to shareItems. Every reply then posts a message to
 * handler, which runs showData to build or update a ShareAdapter wrapped in a header-and-footer
 * adapter. page, hasMore and shareItems are shared by requestData, onRefresh and loadMoreListener:
 * refresh resets page to 1, load-more raises it only when online, and failed replies lower it.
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
import com.rc.nutrition365.home.adapter.ShareAdapter;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.recyle.EndlessRecyclerOnScrollListener;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.LoadingFooter;
import com.rc.nutrition365.home.recyle.RecyclerViewStateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreVideoInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Visible in the no-network view, hidden in the empty view.
     */
    protected ImageView emptyImage;
    private LinearLayout backLayout;
    private TextView titleText;
    private FrameLayout emptyLayout;
    private TextView errorText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShareAdapter shareAdapter;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private String type;
    /**
     * Number of the page last requested, starting at 1; it is sent to the service as text.
     */
    private int page = 1;
    /**
     * Rows from all loaded pages in reply order. An empty list shows the empty view and blocks
     * load-more.
     */
    private ArrayList<ShareListItem> shareItems = new ArrayList<>();
    /**
     * Set by each reply with body code 1000: true when it held 24 or more rows. Other replies
     * leave it unchanged.
     */
    private boolean hasMore;

    /**
     * Bound to the thread that constructs the activity, so showData runs on that thread whichever
     * thread delivers the reply.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by requestData once per reply.
                case 1100000://数据请求完成
                    showData();
                    break;
            }
        }
    };

    /**
     * Creates the adapter and its wrapper the first time rows exist and only notifies it later.
     * With no rows it shows the empty view, which keeps any text already shown, and hides the
     * list.
     */
    private void showData() {
        if (shareItems.size() != 0) {
            refreshLayout.setRefreshing(false);
            if (shareAdapter == null) {
                hideEmptyView();
                showRefreshLayout();
                shareAdapter = new ShareAdapter(shareItems, this);
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(shareAdapter);
                recyclerView.setAdapter(headerFooterAdapter);
            } else {
                shareAdapter.notifyDataSetChanged();
            }
        } else {
            showEmptyView("没有数据!点击刷新页面", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideRefreshLayout();
        }
        // Re-set on every call; a tap opens ShareInfoActivity with the item's shareid as the
        // "shareId" extra.
        if (shareAdapter != null) {
            shareAdapter.setOnItemClickListener(new ShareAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view,ShareListItem item) {
                    Intent intent = new Intent();
                    intent.setClass(MoreVideoInfoActivity.this, ShareInfoActivity.class);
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
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        titleText = (TextView) findViewById(R.id.text);
        // The title is fixed and does not depend on the "data" extra.
        titleText.setText("视频推荐");
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        emptyImage = (ImageView) findViewById(R.id.empty_src);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.shareRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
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
        // Read on every initData call, including the retries started from the empty views.
        type = getIntent().getStringExtra("data");//接收数据
        // The 1 ms post defers the first request to a later pass of the view's message queue.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 1);
    }

    /**
     * Offline, this only shows the no-network view and leaves page as it is, because load-more
     * raises page only when online.
     */
    private void requestData() {
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {
            refreshLayout.setRefreshing(false);
            showNoNetworkView(ViewUtil.getString(R.string.no_network));
            if (shareItems.size() == 0) {
                hideRefreshLayout();
            } else {
                hideEmptyView();
                showRefreshLayout();
            }
        } else {
            // Passes the user id, the literal list kind "person", the page number as text and a
            // page size of 24.
            ServiceEngine.getInstance().getApiShare().queryShareVideoList(DataManager.getUserId(), "","person", "", page + "", "24", new ResponseHandler() {
                @Override
                public void onResponse(int code, String msg, JSONObject response) {
                    try {
                        if (code == 200) {
                            if (response.getInt("code") == 1000) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                // Example: page 1 returning 24 rows sets hasMore and attaches
                                // load-more. A later page with 7 rows clears hasMore, so the next
                                // scroll to the end shows the end footer.
                                if (jsonArray.length() >= 24) {  //说明数据达到24条了，可以进行加载更多了
                                    if (page == 1) {
                                        // Removing first keeps a single registration when page 1
                                        // is loaded again, as after a refresh. Rows are not
                                        // cleared here; onRefresh empties shareItems before it
                                        // asks for page 1.
                                        recyclerView.removeOnScrollListener(loadMoreListener);
                                        recyclerView.addOnScrollListener(loadMoreListener);
                                    }
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into JSON text and parsed by
                                    // Gson into a ShareListItem.
                                    ShareListItem item =  GsonTools.fromJson(jsonArray.get(i).toString(), ShareListItem.class);
                                    shareItems.add(item);
                                }
                                // Logs the running total of rows after each page.
                                LogUtils.debug("Nutrition365","**"+shareItems.size());
                            } else if (page > 1) {
                                page--;
                            }
                        } else {
                            // A non-200 reply shows the error view first, or the error footer when
                            // rows are already shown, with page back at the last page loaded. The
                            // completion message below still runs showData.
                            refreshLayout.setRefreshing(false);
                            if (shareItems.size() == 0) {
                                showEmptyView(ViewUtil.getString(R.string.error_string), ViewUtil.getDrawable(R.mipmap.ic_empty));
                                hideRefreshLayout();
                            } else {
                                if (page > 1) {
                                    page--;
                                }
                                showErrorFooter();
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Sent after every reply, even when parsing threw and the exception was
                    // swallowed, so showData runs once per request.
                    handler.sendEmptyMessage(1100000);
                }
            });
        }
    }

    @Override
    protected void afterInit() {
    }

    public void showLoadingFooter() {//加载状态
        RecyclerViewStateUtils.setFooterViewState(MoreVideoInfoActivity.this, recyclerView, shareItems.size(), LoadingFooter.State.Loading, null);
    }

    public void showNormalFooter() {//正常状态
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    public void showEndFooter() {//完成状态
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    /**
     * Used by requestData when a non-200 reply arrives while rows are already shown.
     */
    public void showErrorFooter() {//错误状态
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
    }

    /**
     * Both visibility helpers change the view only when it is in the other state.
     */
    public void showRefreshLayout() {
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideRefreshLayout() {
        if (refreshLayout.getVisibility() != View.GONE) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空view with string
     */
    public void showNoNetworkView(String text) {
        // The picture is shown on every call. The text, image and retry click are set only when
        // the empty view was hidden, so a second call keeps the first text.
        emptyImage.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(text);
            errorText.setCompoundDrawables(null, null, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));//显示没有网络的图片
            // A tap loads the no_internet_gift resource over the no_internet placeholder and turns
            // the spinner on. After 1000 ms it hides the empty view, shows the list and reruns
            // initData.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(MoreVideoInfoActivity.this.emptyImage);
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
        // The picture is hidden here, and the drawable is drawn above the text instead.
        emptyImage.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(text);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorText.setCompoundDrawables(null, drawable, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));//显示没有网络的图片
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(MoreVideoInfoActivity.this.emptyImage);
                    // The same delayed retry as the no-network view, without turning on the
                    // refresh spinner.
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
        // The offline path matches requestData and leaves page unchanged.
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {
            refreshLayout.setRefreshing(false);
            showNoNetworkView(ViewUtil.getString(R.string.no_network));
            if (shareItems.size() == 0) {
                hideRefreshLayout();
            } else {
                hideEmptyView();
                showRefreshLayout();
            }
        } else {
            // After 1000 ms the list is emptied and page is reset to 1 before the request. The
            // footer goes back to normal, and the wrapper is notified so the empty list is drawn
            // before the reply.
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
     * Works only when rows exist. It shows the loading footer, waits 1000 ms, then either asks for
     * the next page or, with no more pages, shows the end footer for 1000 ms before setting it
     * back to normal.
     */
    public EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (shareItems != null && shareItems.size() > 0) {//已经有数据的情况下才有加载更多
                MoreVideoInfoActivity.this.showLoadingFooter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            // When online, page is advanced before the request, so the call sends
                            // the new page number.
                            if (NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {
                                page++;
                            }
                            // Offline, page stays put and requestData only shows the no-network
                            // view, so the next scroll tries the same page again.
                            requestData();
                            MoreVideoInfoActivity.this.showNormalFooter();
                            headerFooterAdapter.notifyDataSetChanged();
                        } else {
                            MoreVideoInfoActivity.this.showEndFooter();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MoreVideoInfoActivity.this.showNormalFooter();
                                }
                            }, 1000);
                        }
                    }
                }, 1000);
            }
        }
    };
}
