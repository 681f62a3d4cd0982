/*
 * Shows a paged, pull-to-refresh list of recommended share items for the current user, requested
 * 24 per page with DataManager.getUserId(). loadRecommendations appends each parsed HandPickShare
 * to shareList. It then sends a handler message so showShareList either creates
 * HandpickShareAdapter or notifies it. page, hasMore and shareList are shared by the initial load,
 * the endless-scroll listener and onRefresh: scrolling raises page before loading, failures lower
 * it again, and a refresh clears the list and restarts at page 1. With no network, a failed first
 * load or an empty result, a tappable overlay takes the list's place and reloads about a second
 * after a tap.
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
import com.rc.nutrition365.home.adapter.HandpickShareAdapter;
import com.rc.nutrition365.home.bean.ChosenBean;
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

public class MoreRecommendActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout backLayout;

    private TextView titleText;
    private RecyclerView shareRecyclerView;
    protected ImageView emptyImageView;
    private FrameLayout emptyLayout;
    private TextView errorText;
    /**
     * Items from every page are appended here and it is the list given to HandpickShareAdapter;
     * only onRefresh clears it.
     */
    private ArrayList<ChosenBean.HandPickShare> shareList = new ArrayList<ChosenBean.HandPickShare>();
    /**
     * 1-based page to request; raised by the scroll listener, lowered after a failed load (never
     * below 1), reset to 1 by onRefresh.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HandpickShareAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * Set from the size of the last successful page: 24 or more items means the scroll listener
     * may ask for another page.
     */
    private boolean hasMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        titleText = (TextView) findViewById(R.id.text);
        titleText.setText("猜你想看");
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        emptyImageView = (ImageView) findViewById(R.id.empty_src);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        shareRecyclerView = (RecyclerView) findViewById(R.id.shareRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        shareRecyclerView.setLayoutManager(manager);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Starts the first load 1 ms later through the view's message queue; the overlay taps call
        // this again to reload the current page.
        shareRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRecommendations();
            }
        }, 1);
    }

    /**
     * Requests page number page of 24 recommendations. Offline, no request is sent; otherwise
     * every response, whatever its outcome, ends with message 1100000 so showShareList redraws.
     */
    private void loadRecommendations() {
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {
            // No request is made, so the page number returns to the last page loaded.
            if (page > 1) {
                page--;
            }
            swipeRefreshLayout.setRefreshing(false);
            showErrorMessage(ViewUtil.getString(R.string.no_network));
            // An empty list is replaced by the overlay. With items loaded, the overlay is hidden
            // again at once and the list stays in view.
            if (shareList.size() == 0) {
                hideSwipeRefresh();
            } else {
                hideEmptyLayout();
                showSwipeRefresh();
            }
        } else {
            // The 24 sent as the page size must match the 24 compared with the array length below.
            ServiceEngine.getInstance().getApiShare().queryChosenGuessMore(DataManager.getUserId(), "" + page, "24",
                    new ResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, String status, JSONObject response) {
                            try {
                                if (statusCode == 200) {
                                    int code = response.getInt("code");
                                    if (code == 1000) {
                                        JSONArray array = response.getJSONArray("data");
                                        // For example, 24 items set hasMore true and 23 set it
                                        // false, so after a short page the next scroll to the end
                                        // shows the end footer instead of loading.
                                        if(array.length()>=24){
                                            if (page == 1) {
                                                // Attached only after a full first page; removing it
                                                // first stops a refresh of page 1 from adding it
                                                // twice.
                                                shareRecyclerView.removeOnScrollListener(scrollListener);
                                                shareRecyclerView.addOnScrollListener(scrollListener);
                                            }
                                            hasMore=true;
                                        } else {
                                            hasMore=false;
                                        }
                                        // Each element is parsed by Gson from its JSON text into
                                        // HandPickShare and appended after earlier pages.
                                        for (int i = 0; i < array.length(); i++) {
                                            ChosenBean.HandPickShare info = GsonTools.fromJson(array.get(i).toString(),
                                                    ChosenBean.HandPickShare.class);
                                            shareList.add(info);
                                        }
                                    } else if (page > 1) {
                                        page--;
                                    }
                                } else {
                                    // A non-200 status shows the error overlay and hides the list
                                    // only while nothing is loaded. A failed later page, like a 200
                                    // whose code is not 1000, adds nothing and returns page to the
                                    // last page loaded.
                                    swipeRefreshLayout.setRefreshing(false);
                                    if (shareList.size() == 0) {
                                        showErrorMessageWithIcon(ViewUtil.getString(R.string.error_string), ViewUtil.getDrawable(R.mipmap.ic_empty));
                                        hideSwipeRefresh();
                                    } else if (page > 1) {
                                        page--;
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // Sent even after failures or an ignored exception, so the list is
                            // redrawn with whatever was added; when the overlay already shows,
                            // showShareList leaves its message as it is.
                            handler.sendEmptyMessage(1100000);
                        }
                    });
        }
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Created with the activity, so it runs showShareList on that thread's looper; only what value
     * 1100000 is handled.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1100000:
                    showShareList();
                    break;
            }
        }
    };

    /**
     * After each response, a non-empty list creates the adapter and wrapper on the first call and
     * only notifies on later calls, while an empty list shows the overlay. The click listener is
     * set again on every call once the adapter exists.
     */
    private void showShareList() {
        if (shareList.size() != 0) {
            swipeRefreshLayout.setRefreshing(false);
            if (adapter == null) {
                hideEmptyLayout();
                showSwipeRefresh();
                adapter = new HandpickShareAdapter(shareList, this);
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                shareRecyclerView.setAdapter(headerFooterAdapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            showErrorMessageWithIcon("没有数据!点击刷新页面", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideSwipeRefresh();
        }
        if (adapter != null) {
            adapter.setOnItemClickListener(new HandpickShareAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ChosenBean.HandPickShare data) {
                    Intent intent = new Intent();
                    // News items open ShareRichTextInfoActivity and every other type opens
                    // ShareInfoActivity; shareid is passed as the shareId extra as it is.
                    if(data.type.equals("news")){
                        intent.setClass(MoreRecommendActivity.this, ShareRichTextInfoActivity.class);
                    } else {
                        intent.setClass(MoreRecommendActivity.this, ShareInfoActivity.class);
                    }
                    intent.putExtra("shareId", data.shareid);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Footer helpers set the LoadingFooter state; only the loading state passes this activity and
     * the item count too.
     */
    public void showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(this, shareRecyclerView, shareList.size(), LoadingFooter.State.Loading,
                null);
    }

    public void showNormalFooter() {
        RecyclerViewStateUtils.setFooterViewState(shareRecyclerView, LoadingFooter.State.Normal);
    }

    public void showTheEndFooter() {
        RecyclerViewStateUtils.setFooterViewState(shareRecyclerView, LoadingFooter.State.TheEnd);
    }

    public void showNetworkErrorFooter() {
        RecyclerViewStateUtils.setFooterViewState(shareRecyclerView, LoadingFooter.State.NetWorkError);
    }

    /**
     * Fires at the end of the list once items exist. The loading footer shows for 1 second, then
     * either the next page is requested or the end footer appears.
     */
    public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (shareList != null && shareList.size() > 0) {
                showLoadingFooter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            // Raised before the request so it asks for the following page; a
                            // failed response lowers it back.
                            page++;
                            loadRecommendations();
                            // Runs as soon as loadRecommendations returns, without waiting for
                            // showShareList to add the new items.
                            showNormalFooter();
                            headerFooterAdapter.notifyDataSetChanged();
                        } else {
                            // The end footer is replaced by the normal one after 1 second, so a
                            // later scroll to the end checks hasMore again.
                            showTheEndFooter();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showNormalFooter();
                                }
                            }, 1000);
                        }
                    }
                }, 1000);
            }
        }
    };

    public void showSwipeRefresh() {
        if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideSwipeRefresh() {
        if (swipeRefreshLayout.getVisibility() != View.GONE) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the no-network overlay only when it is not already visible, so while it shows a
     * repeated call keeps the old text and tap handler.
     */
    public void showErrorMessage(String message){
        emptyImageView.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(message);
            errorText.setCompoundDrawables(null, null, null, null);
            emptyImageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            // A tap loads an image with Glide, shows the spinner, and after 1 second hides the
            // overlay and calls initData to reload the current page.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext())
                            .load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(emptyImageView);
                    swipeRefreshLayout.setRefreshing(true);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            showSwipeRefresh();
                            initData();
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Same overlay with the image view hidden and the drawable placed above the message text.
     */
    public void showErrorMessageWithIcon(String message, Drawable drawable) {
        emptyImageView.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(message);
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size or nothing would be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorText.setCompoundDrawables(null, drawable, null, null);
            emptyImageView.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext())
                            .load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(emptyImageView);
                    // This tap waits 1 second before reloading but does not start the refresh
                    // spinner first.
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            showSwipeRefresh();
                            initData();
                        }
                    }, 1000);
                }
            });
        }
    }

    public void hideEmptyLayout() {
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a network it only updates the overlay, leaving page as it is. Otherwise, after 1
     * second, it clears the list, resets page to 1 and reloads, keeping the existing adapter.
     */
    @Override
    public void onRefresh() {
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {
            swipeRefreshLayout.setRefreshing(false);
            showErrorMessage(ViewUtil.getString(R.string.no_network));
            if (shareList.size() == 0) {
                hideSwipeRefresh();
            } else {
                hideEmptyLayout();
                showSwipeRefresh();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Because the list is emptied first, a failed refresh leaves nothing loaded
                    // and the overlay takes the list's place.
                    shareList.clear();
                    page=1;
                    loadRecommendations();
                    showNormalFooter();
                    if (headerFooterAdapter != null) {
                        headerFooterAdapter.notifyDataSetChanged();
                    }
                }
            }, 1000);
        }
    }
}
