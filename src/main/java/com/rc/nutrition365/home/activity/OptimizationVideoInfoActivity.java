/*
 * Shows a paged, pull-to-refresh list of video shares for the section passed in the starting
 * Intent, and opens ShareInfoActivity for any item tapped. loadShares fetches page `page` in pages
 * of 24 and appends the items to shares. After every response it sends message 1100000 to the
 * handler, which calls showShares to create or update the VideoListAdapter or to show the empty
 * view. A pull refresh clears the list and restarts from page 1 after one second. The scroll
 * listener, attached when the first page is full, advances page and loads more while hasMore
 * holds. The no-network and empty/error states share one layout, and each updates it only when it
 * is hidden.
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
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.VideoListAdapter;
import com.rc.nutrition365.home.bean.ChosenBean;
import com.rc.nutrition365.home.bean.HotSection;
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

/**
 * The pull gesture on swipeRefreshLayout reaches onRefresh through this interface, once
 * setListeners registers it.
 */
public class OptimizationVideoInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout backLayout;
    private TextView titleText;
    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private VideoListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private FrameLayout emptyLayout;
    private TextView errorText;
    protected ImageView emptyImage;

    /**
     * Holds the one-based page being requested or last loaded. Here loadShares itself steps it
     * back when offline, so onLoadNextPage can raise it every time.
     */
    private int page = 1;
    /**
     * Becomes true only after a successful page of 24 or more items. Its initial false makes a
     * scroll show the end footer.
     */
    private boolean hasMore;
    /**
     * Grows with each page and is emptied only by onRefresh. An empty list means the empty view is
     * shown instead of the content.
     */
    private ArrayList<ChosenBean.HandPickShare> shares = new ArrayList<>();


    /**
     * showShares runs from this handler's queue after the network callback has finished its own
     * work.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // sent once a page request has finished
                case 1100000:
                    showShares();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        // No default title is set; the title is filled only by loadShares once a request is sent.
        titleText = (TextView) findViewById(R.id.text);
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        emptyImage = (ImageView) findViewById(R.id.empty_src);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.shareRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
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
        // The first load is posted, so it runs after view setup has finished. The empty-layout
        // taps reuse initData to retry.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadShares();
            }
        }, 1);
    }

    /**
     * Requests page `page` of the Intent's section and appends the result to shares. The offline
     * branch lowers page, which undoes the increment in onLoadNextPage.
     */
    private void loadShares() {
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {
            // Example: a scroll raised page from 2 to 3 while offline, so this puts it back to 2
            // and the next scroll asks for 3 again. Page 1 is never lowered.
            if (page > 1) {
                page--;
            }
            swipeRefreshLayout.setRefreshing(false);
            // The no-network view opens the empty layout. When the list already has items, the
            // layout is closed again right away so the items stay visible.
            showNetworkErrorView(ViewUtil.getString(R.string.no_network));
            if (shares.size() == 0) {
                hideContent();
            } else {
                hideEmptyLayout();
                showContent();
            }
        } else {


            final String type = getIntent().getStringExtra("type");
            HotSection.SectionsBean section = getIntent().getParcelableExtra("section");
            titleText.setText(section.getSecName());
            // The section name picks the sort: one name gives "new", another gives "hot", and any
            // other name sends an empty string.
            String sort = "";
            if (section.getSecName().equals("最新")) {
                sort = "new";
            } else if (section.getSecName().equals("最热")) {
                sort = "hot";
            }
            // This 24 and the full-page check below must stay equal, or hasMore goes wrong.
            ServiceEngine.getInstance().getApiShare().querySectionDetails(type, sort, section.getSecId() , page + "", "24", new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String response, JSONObject jsonObject) {
                    try {
                        if (statusCode == 200) {
                            // Any other code leaves shares and hasMore unchanged, returns page to
                            // the last page loaded, and showShares still runs.
                            if (jsonObject.getInt("code") == 1000) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // a full page means more pages may follow
                                if (jsonArray.length() >= 24) {
                                    // The listener is attached only for page 1. The remove before
                                    // the add keeps a refresh from adding a second copy. Example:
                                    // 24 items on page 1 attach it; 7 items on page 2 clear
                                    // hasMore, so the next scroll shows the end footer.
                                    if (page == 1) {
                                        recyclerView.removeOnScrollListener(scrollListener);
                                        recyclerView.addOnScrollListener(scrollListener);
                                    }
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                // Items are appended, so onRefresh must clear shares before page 1
                                // is loaded again.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // An exception here is logged: items parsed before it stay
                                    // in shares and the rest of the page is dropped.
                                    ChosenBean.HandPickShare share = GsonTools.fromJson(jsonArray.get(i).toString(), ChosenBean.HandPickShare.class);
                                    shares.add(share);
                                }
                                LogUtils.info("Nutrition365", "**" + shares.size());
                            } else if (page > 1) {
                                // Example: page went to 4 for this request and the server replied
                                // with another code, so page drops back to 3 and the next scroll
                                // retries page 4.
                                page--;
                            }
                        } else {
                            // The spinner is stopped here because showShares stops it only when
                            // items exist.
                            swipeRefreshLayout.setRefreshing(false);
                            // showEmptyMessage does nothing while the empty layout is already
                            // showing, so the later empty-list call in showShares keeps this
                            // message. A failed later page keeps the list and returns page to the
                            // last page loaded.
                            if (shares.size() == 0) {
                                showEmptyMessage(ViewUtil.getString(R.string.error_string),ViewUtil.getDrawable(R.mipmap.ic_empty));
                                hideContent();
                            } else if (page > 1) {
                                page--;
                            }
                        }
                    } catch (Exception e) {
                        // Covers JSONException from getInt or getJSONArray when a field is
                        // missing, as well as errors from parsing an item.
                        LogUtils.info("Nutrition365", "querySectionDetails parse error: " + e);
                    }
                    // Sent after every response, including errors and caught exceptions, so
                    // showShares always runs.
                    handler.sendEmptyMessage(1100000);
                }

            });
        }
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Runs after each response. The first non-empty call creates both adapters and replaces the
     * empty view with the list, and later ones notify the inner adapter. An empty list brings up
     * the empty message instead.
     */
    private void showShares() {
        if (shares.size() != 0) {
            swipeRefreshLayout.setRefreshing(false);
            if (adapter == null) {
                hideEmptyLayout();
                showContent();
                // The RecyclerView holds the header/footer wrapper, and the footer methods below
                // change that wrapper's footer through RecyclerViewStateUtils.
                adapter = new VideoListAdapter(shares, this);
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                recyclerView.setAdapter(headerFooterAdapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmptyMessage("没有数据!点击刷新页面",ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideContent();
        }
        // The listener is replaced on every call. Every item opens ShareInfoActivity with its
        // shareid, whatever its type.
        if (adapter != null) {
            adapter.setOnItemClickListener(new VideoListAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ChosenBean.HandPickShare share) {
                    Intent intent = new Intent();
                    intent.setClass(OptimizationVideoInfoActivity.this, ShareInfoActivity.class);
                    intent.putExtra("shareId", share.shareid);
                    startActivity(intent);
                }
            });
        }
    }

    public void showLoadingFooter() {
        // Passes the current item count and no retry listener with the loading state.
        RecyclerViewStateUtils.setFooterViewState(this, recyclerView, shares.size(), LoadingFooter.State.Loading, null);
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

    /**
     * The swipe layout contains the list, so showing or hiding it switches the whole content area.
     */
    public void showContent(){
        if (swipeRefreshLayout.getVisibility() != View.VISIBLE)
            swipeRefreshLayout.setVisibility(View.VISIBLE);
    }
    public void hideContent(){
        if (swipeRefreshLayout.getVisibility() != View.GONE)
            swipeRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Always shows the image, but sets message, icon and tap action only if the empty layout was
     * hidden, so a repeated call keeps the earlier text. A tap starts the spinner, swaps the image
     * through Glide with the static one as placeholder, and after one second closes the layout and
     * calls initData.
     */
    public void showNetworkErrorView(String message) {
        emptyImage.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(message);
            errorText.setCompoundDrawables(null, null, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    swipeRefreshLayout.setRefreshing(true);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            showContent();
                            initData();
                        }
                    }, 1000);
                }
            });
        }

    }


    /**
     * Hides the image and puts the drawable above the text. If the layout is already shown, the
     * call changes nothing, so an earlier error message is kept. Its tap reloads after one second
     * without starting the spinner.
     */
    public void showEmptyMessage(String message,Drawable drawable) {
        emptyImage.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(message);

            // The drawable's minimum size becomes its bounds, because setCompoundDrawables does
            // not size the drawable itself.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            errorText.setCompoundDrawables(null,drawable,null,null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));

            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            showContent();
                            initData();
                        }
                    }, 1000);
                }
            });
        }
    }

    public void hideEmptyLayout(){
        if (emptyLayout.getVisibility() != View.GONE)
            emptyLayout.setVisibility(View.GONE);
    }

    /**
     * When offline, this matches the offline branch of loadShares. When online, one second later
     * it empties shares, sets page to 1 and reloads, and it notifies the wrapper at once so the
     * RecyclerView does not keep showing the removed items.
     */
    @Override
    public void onRefresh() {
        if (!NetUtils.isNetworkAvailable(RedCherryApplicationLike.getContext())) {
            swipeRefreshLayout.setRefreshing(false);
            showNetworkErrorView(ViewUtil.getString(R.string.no_network));
            if (shares.size() == 0) {
                hideContent();
            } else {
                hideEmptyLayout();
                showContent();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shares.clear();
                    page = 1;
                    loadShares();
                    // Returns the footer to normal in case a previous scroll left it in loading or
                    // end.
                    showNormalFooter();
                    if (headerFooterAdapter != null) {
                        headerFooterAdapter.notifyDataSetChanged();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Only acts when at least one item is loaded. It shows the loading footer and, after one
     * second, requests the next page if hasMore is set, or otherwise shows the end footer for one
     * second.
     */
    public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (shares != null && shares.size() > 0) {
                showLoadingFooter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            // Raised even when offline, because loadShares lowers it again in that
                            // case.
                            page++;
                            loadShares();
                            showNormalFooter();
                            headerFooterAdapter.notifyDataSetChanged();
                        } else {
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
}
