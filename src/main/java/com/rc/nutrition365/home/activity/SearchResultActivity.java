/*
 * Runs a keyword search for either goods or shared posts and shows the results in one paged
 * RecyclerView. initViews reads the keyword and the mode, and initData fires the first request for
 * page 1. Each response callback appends parsed items to goodsItems or shareItems, sets hasMore,
 * and then sends message 1100000 to the handler. The handler builds the adapter on the first
 * non-empty result and only notifies it after that. Further pages come from scrollListener, which
 * is attached to recyclerView once a full first page arrives. Offline or empty states swap the
 * list for the empty layout.
 */
package com.rc.nutrition365.home.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.SearchResultAdapter;
import com.rc.nutrition365.home.adapter.ShareAdapter;
import com.rc.nutrition365.home.bean.SearchGoodBean;
import com.rc.nutrition365.home.bean.ShareListItem;
import com.rc.nutrition365.home.recyle.EndlessRecyclerOnScrollListener;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.LoadingFooter;
import com.rc.nutrition365.home.recyle.RecyclerItemClickListener;
import com.rc.nutrition365.home.recyle.RecyclerViewStateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {

    private ImageView backButton;
    private TextView searchEdit;
    private TextView searchButton;
    private ListView listView;
    /**
     * Read from the "key" extra. While it is null or empty, neither list adapter is ever created,
     * even when results arrive.
     */
    private String keyword;
    protected ImageView emptyImageView;
    private FrameLayout emptyLayout;
    private TextView errorMessageView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout rootView;

    /**
     * One-based page number sent with each request. Only the scroll listener moves it forward.
     */
    private int page = 1;
    /**
     * Set by the latest response. It is true only when that page came back full (exactly 24
     * items), which is the sole signal that another page may exist.
     */
    private boolean hasMore;
    /**
     * Selects the mode. The values 0 and 100 show goods and 1 shows shares. For any other value
     * the handler only dismisses the dialog.
     */
    private int loadType;
    private ProgressDialog progressDialog;
    private ArrayList<ShareListItem> shareItems = new ArrayList<>();
    private ArrayList<SearchGoodBean> goodsItems = new ArrayList<>();

    private ShareAdapter shareAdapter;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Built on the main thread, because activity fields are initialised there. Messages sent from
     * the response callbacks therefore update views on that thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The single code both request callbacks send. Any other message is ignored.
                case 1100000:
                    progressDialog.dismiss();
                    // Guards against a layout without the rootview id. In that case the dialog
                    // still closes but no list is shown.
                    if (rootView == null) {
                        return;
                    }
                    if (loadType == 0 || loadType == 100) {
                        showGoodsList();
                    }else if (loadType == 1) {
                        showShareList();
                    }
                    break;
            }
        }
    };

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

    /**
     * With no items it shows the no-data empty view. On the first non-empty result it wraps a new
     * ShareAdapter in the header/footer adapter and installs it. On every later call it only
     * notifies the existing adapter that items were appended.
     */
    private void showShareList() {
        if (shareItems.size() == 0) {
            showEmptyView("没有数据", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideRefresh();
        }else if (shareAdapter == null && !TextUtils.isEmpty(keyword) && recyclerView != null) {
            shareAdapter = new ShareAdapter(shareItems, this, keyword);
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(shareAdapter);
            recyclerView.setAdapter(headerFooterAdapter);
        }else {
            shareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same three cases as showShareList, but for goods. The extra null check on the last branch
     * means an empty keyword with results simply leaves the list unchanged.
     */
    private void showGoodsList() {
        if (goodsItems.size() == 0) {
            showEmptyView("没有数据", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideRefresh();
        }else if (searchResultAdapter == null && !TextUtils.isEmpty(keyword) && recyclerView != null) {
            searchResultAdapter = new SearchResultAdapter(this);
            searchResultAdapter.setGoods(goodsItems);
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(searchResultAdapter);
            recyclerView.setAdapter(headerFooterAdapter);
        }else if (searchResultAdapter != null){
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initViews() {
        // The keyword arrives under "key". Note that the search box click sends it back to
        // SearchActivity under "keyWord".
        keyword = getIntent().getStringExtra("key");
        backButton = (ImageView)findViewById(R.id.iv_back);
        searchEdit = (TextView)findViewById(R.id.et_search);
        searchButton = (TextView)findViewById(R.id.btn_search);
        searchEdit.setText(keyword);

        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        emptyImageView = (ImageView) findViewById(R.id.empty_src);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh is turned off. This layout is only hidden or shown by hideRefresh and
        // showRefresh.
        swipeRefreshLayout.setEnabled(false);

        recyclerView = (RecyclerView)findViewById(R.id.searchList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // initData shows this dialog and the response handler dismisses it. initViews must
        // therefore run before initData.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("搜索中...");

        loadType = LaunchActivity.selectedPosition;

        rootView = (LinearLayout)findViewById(R.id.rootview);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(SearchResultActivity.this, SearchActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void initData() {
        progressDialog.show();
        // An intent type of 100 forces goods mode and rewrites loadType to 0, so the handler and
        // scroll listener both take the goods path. Every other case searches shares with loadType
        // left as it was.
        if (getIntent().getIntExtra("type", -1) == 100 || loadType == 0) {
            loadType = 0;
            requestSearchGoods();
        }else {
            requestSearchShares();
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Item taps are wired only in share mode. The position indexes shareItems directly.
        if (loadType == 1) {
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SearchResultActivity.this) {
                @Override
                protected void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    // A post with a non-empty source opens the rich-text detail screen. All other
                    // posts open the plain detail screen. Both receive the post's shareid under
                    // "shareId".
                    if (!TextUtils.isEmpty(shareItems.get(position).source)) {
                        intent.setClass(SearchResultActivity.this, ShareRichTextInfoActivity.class);
                    }else {
                        intent.setClass(SearchResultActivity.this, ShareInfoActivity.class);
                    }
                    intent.putExtra("shareId", shareItems.get(position).shareid);
                    startActivity(intent);
                }
            });
        }

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("keyWord", keyword);
                intent.setClass(SearchResultActivity.this, SearchActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Fetches one page of goods for the current keyword and page. When offline it shows the
     * no-connection empty view, hides the refresh layout and closes the dialog without sending a
     * request, so page is not consumed.
     */
    private void requestSearchGoods() {
        if (!NetUtils.isNetworkAvailable(this)) {
            showEmptyView(ViewUtil.getString(R.string.no_internet_connection));
            hideRefresh();
            progressDialog.dismiss();
            return;
        }
        // Requests 24 items per page. The comparison below relies on this same count.
        ServiceEngine.getInstance().getApiShare().queryGoodsList(keyword, page, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String respString, JSONObject rspJson) {
                try {
                    if (statusCode == 200) {
                        if (1000 == rspJson.getInt("code")) {
                            JSONArray array = rspJson.getJSONArray("data");
                            // A full page means more may follow. For example, 48 matches give 24
                            // on page 1 (hasMore true), 24 on page 2 (true), then 0 on page 3
                            // (false, nothing appended).
                            if (array.length() == 24) {
                                hasMore = true;
                                // scrollListener is handed to recyclerView only on page 1, so
                                // later pages do not pass it again.
                                if (page == 1) {
                                    recyclerView.addOnScrollListener(scrollListener);
                                }
                            }else {
                                hasMore = false;
                            }
                            // Items are appended, not replaced, so goodsItems grows across pages
                            // in server order.
                            for (int i = 0; i < array.length(); i++) {
                                SearchGoodBean goodBean = GsonTools.fromJson(array.get(i).toString(), SearchGoodBean.class);
                                goodsItems.add(goodBean);
                            }
                        }
                    }
                }catch (Exception e) {
                    LogUtils.e("Nutrition365", e);
                }
                // Sent after success, after a non-200 status, after a code other than 1000, and
                // after a parse error. The dialog is closed and the list refreshed in every case,
                // showing the empty view if nothing has loaded yet.
                handler.sendEmptyMessage(1100000);
            }
        });
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Loads the next page when the list is scrolled to its end. It does nothing until the current
     * mode's list has at least one item.
     */
    public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (loadType == 0) {
                if (goodsItems != null && goodsItems.size() > 0) {
                    showLoadingFooter();
                    // Waits 3000 ms with the loading footer showing before deciding. It then
                    // either requests the next page or shows the end state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hasMore) {
                                if (NetUtils.isNetworkAvailable(SearchResultActivity.this)) {
                                    // page advances only when online. Offline, requestSearchGoods
                                    // shows the no-connection view and the next attempt retries
                                    // the same page.
                                    page++;
                                }
                                requestSearchGoods();
                                // The footer returns to normal right after the request is sent,
                                // not when the response arrives. The response later refreshes the
                                // list through the handler.
                                showNormalFooter();
                                headerFooterAdapter.notifyDataSetChanged();
                            } else {
                                showTheEndFooter();
                                showNormalFooter();
                            }
                        }
                    }, 3000);
                }
            }else {
                if (shareItems != null && shareItems.size() > 0) {
                    showLoadingFooter();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hasMore) {
                                if (NetUtils.isNetworkAvailable(SearchResultActivity.this)) {
                                    page++;
                                }
                                requestSearchShares();
                                showNormalFooter();
                                headerFooterAdapter.notifyDataSetChanged();
                            } else {
                                showTheEndFooter();
                                showNormalFooter();
                            }
                        }
                    }, 3000);
                }
            }
        }
    };

    public void showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(this, recyclerView, goodsItems.size(), LoadingFooter.State.Loading, null);
    }

    public void showNormalFooter() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    public void showTheEndFooter() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    public void showNetworkErrorFooter() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Share-mode counterpart of requestSearchGoods, with the same offline handling, 24-item page
     * size, append rule and unconditional handler message. It sends the current user id, two empty
     * strings, the keyword, and the page and size as strings.
     */
    private void requestSearchShares() {
        if (!NetUtils.isNetworkAvailable(this)) {
            showEmptyView(ViewUtil.getString(R.string.no_internet_connection));
            hideRefresh();
            progressDialog.dismiss();
            return;
        }
        ServiceEngine.getInstance().getApiShare().commonSearch(DataManager.getUserId(),
                "",
                "",
                keyword,
                page + "",
                "24",
                new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String respString, JSONObject rspJson) {
                        try {
                            if (statusCode == 200) {
                                if (rspJson.getInt("code") == 1000) {
                                    JSONArray array = rspJson.getJSONArray("data");
                                    // hasMore follows the same full-page rule as the goods
                                    // request. The scroll listener is attached only when page 1 is
                                    // full, so a short first page never enables paging.
                                    if (array.length() == 24) {
                                        hasMore = true;
                                        if (page == 1) {
                                            recyclerView.addOnScrollListener(scrollListener);
                                        }
                                    }else {
                                        hasMore = false;
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        ShareListItem item = GsonTools.fromJson(array.get(i).toString(), ShareListItem.class);
                                        shareItems.add(item);
                                    }
                                }
                            }
                        }catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                        }
                        handler.sendEmptyMessage(1100000);
                    }
                });
    }

    public void showRefresh() {
        if (swipeRefreshLayout.getVisibility() != View.VISIBLE)
            swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    public void hideRefresh() {
        if (swipeRefreshLayout.getVisibility() != View.GONE)
            swipeRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the empty layout with a text message and the no-internet image. Text, image and click
     * listener are set only when the layout is not already visible, so while it stays visible,
     * later calls change nothing but the image's visibility.
     */
    public void showEmptyView(String emptymsg) {
        emptyImageView.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(emptymsg);
            errorMessageView.setCompoundDrawables(null, null, null, null);
            emptyImageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            // Tapping the empty layout swaps in an animated image via Glide and starts the refresh
            // spinner. After 1000 ms it hides the empty layout, shows the refresh layout and calls
            // afterInit.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImageView);
                    swipeRefreshLayout.setRefreshing(true);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyView();
                            showRefresh();
                            afterInit();
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Variant that puts the drawable above the message and hides the large image. It follows the
     * same only-when-hidden rule, so after the no-connection view is shown, this call keeps the
     * old text and only hides the image.
     */
    public void showEmptyView(String emptymsg, Drawable drawable) {
        emptyImageView.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(emptymsg);
            // setCompoundDrawables draws nothing for a drawable without bounds. The bounds are
            // therefore set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorMessageView.setCompoundDrawables(null, drawable, null, null);
            emptyImageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same delayed retry as the text-only variant, except that the refresh spinner
                    // is not started.
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImageView);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyView();
                            showRefresh();
                            afterInit();
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Only hides the layout. Its text, image and click listener stay as they were, so the next
     * showEmptyView call sets them again.
     */
    public void hideEmptyView() {
        if (emptyLayout.getVisibility() != View.GONE)
            emptyLayout.setVisibility(View.GONE);
    }

}
