/*
 * Shows a paged list of videos for the VideoCategory passed in the intent, fetched with
 * queryVideoCategoryDetails using the "type" extra and the category id. requestData asks for pages
 * of 24, appends the parsed entries to shares and posts message 1100000, so showContent builds the
 * adapter once or refreshes it. A scroll listener, attached after a full first page, raises page
 * and requests again. Pull-to-refresh clears the list and starts over at page 1. Offline and empty
 * results use the empty layout, whose tap retries through initData.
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
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.adapter.VideoListAdapter;
import com.rc.nutrition365.home.bean.ChosenBean;
import com.rc.nutrition365.home.bean.VideoCategory;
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

public class CategoryVideoInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout refreshLayout;

    private TextView errorText;

    protected ImageView emptyImage;

    private LinearLayout backLayout;

    private TextView titleText;



    private FrameLayout emptyLayout;


    private RecyclerView recyclerView;

    private VideoListAdapter videoAdapter;

    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;

    /**
     * Page to request next, starting at 1. It is lowered again when a later page cannot be
     * requested or fails, so the next scroll asks for the same page.
     */
    private int page = 1;

    /**
     * Set when a page returns at least 24 entries; the scroll listener reads it to decide whether
     * to load another page.
     */
    private boolean hasMore;

    /**
     * All entries loaded so far. The adapter is built on this list, and onRefresh clears it before
     * reloading page 1.
     */
    private ArrayList<ChosenBean.HandPickShare> shares = new ArrayList<>();


    /**
     * Created during construction, so showContent runs on the creating thread's looper rather than
     * inside the response callback.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // a page request has finished
                case 1100000:
                    showContent();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * With entries, stops the refresh spinner. The first time, it also hides the empty layout,
     * shows the list and builds the adapter pair; after that it only notifies. With no entries, it
     * shows the no-data message with tap-to-retry and hides the list.
     */
    private void showContent() {

        if (shares.size() != 0) {

            refreshLayout.setRefreshing(false);
            if (videoAdapter == null) {
                hideEmptyLayout();
                showRefresh();
                videoAdapter = new VideoListAdapter(shares, CategoryVideoInfoActivity.this);
                wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(
                        videoAdapter);
                recyclerView.setAdapter(wrapperAdapter);

            } else {
                videoAdapter.notifyDataSetChanged();
            }
        } else {
            showErrorWithIcon("没有数据!点击刷新页面", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideRefresh();
        }

        // Set again on each message whenever an adapter exists. Each tap opens ShareInfoActivity
        // with the entry's shareid.
        if (videoAdapter != null) {
            videoAdapter.setOnItemClickListener(new VideoListAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ChosenBean.HandPickShare share) {
                    Intent intent = new Intent();
                    intent.setClass(CategoryVideoInfoActivity.this, ShareInfoActivity.class);
                    intent.putExtra("shareId", share.shareid);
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
        emptyLayout = (FrameLayout) findViewById(R.id.emptydeault_layout);
        errorText = (TextView) findViewById(R.id.errorMessage);
        emptyImage = (ImageView) findViewById(R.id.empty_src);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.shareRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout
                .setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // requestData runs 1 ms later from the recycler view's message queue, not directly inside
        // initData.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        },1);

    }

    private void requestData() {

        // The offline message is filled in, but hidden again when entries are already shown, so it
        // is only visible on an empty list. Example: a scroll to page 3 while offline sets page
        // back to 2.
        if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
            // No request is made, so the page number returns to the last page loaded.
            if (page > 1) {
                page--;
            }
            refreshLayout.setRefreshing(false);
            showError(ViewUtil.getString(R.string.no_network));
            if (shares.size() == 0) {
                hideRefresh();
            } else {
                hideEmptyLayout();
                showRefresh();
            }

        } else {
            // Both extras are read on every request. With no category extra, nothing is requested
            // and no message is posted, so the screen keeps its current state.
            String type = getIntent().getStringExtra("type");
            VideoCategory category = (VideoCategory) getIntent().getParcelableExtra("category");
            if(category != null){
                // The title is set again on each request from the category's name.
                titleText.setText(category.getName());
                ServiceEngine.getInstance().getApiShare().queryVideoCategoryDetails(type
                        , category.getId(), page + "", "24", new ResponseHandler() {
                            @Override
                            public void onResponse(int statusCode, String content, JSONObject result) {
                                try {
                                    if (statusCode == 200) {
                                        if (result.getInt("code") == 1000) {
                                            JSONArray sharesArray = result.getJSONArray("data");
                                            // 24 or more entries keeps paging on. On page 1 the
                                            // listener is removed before it is added, so reloading
                                            // page 1 through pull-to-refresh does not register it
                                            // twice.
                                            if (sharesArray.length() >= 24) {
                                                if (page == 1) {
                                                    recyclerView.removeOnScrollListener(scrollListener);
                                                    recyclerView.addOnScrollListener(scrollListener);
                                                }
                                                hasMore = true;

                                            } else {
                                                hasMore = false;

                                            }
                                            ChosenBean.HandPickShare share;
                                            for (int i = 0; i < sharesArray.length(); i++) {
                                                // Each entry is turned back into JSON text and
                                                // parsed by Gson into a HandPickShare, then appended
                                                // in the order the server sent them.
                                                share = GsonTools.fromJson(sharesArray.get(i).toString(), ChosenBean.HandPickShare.class);
                                                shares.add(share);

                                            }

                                            LogUtils.info("Nutrition365", "**" + shares.size());


                                        } else if (page > 1) {
                                            page--;
                                        }
                                    } else {
                                        // A status other than 200 shows the error state here when
                                        // no items are loaded, and showContent still runs from the
                                        // message below. With shares empty, its showErrorWithIcon
                                        // call does nothing, because the empty layout is already visible.
                                        // With items loaded the list stays and page returns to the
                                        // last page loaded, so the next scroll asks for it again.
                                        refreshLayout.setRefreshing(false);
                                        if (shares.size() == 0) {
                                            showErrorWithIcon(ViewUtil.getString(R.string.error_string), ViewUtil.getDrawable(R.mipmap.ic_empty));
                                            hideRefresh();
                                        } else if (page > 1) {
                                            page--;
                                        }

                                    }
                                } catch (Exception e) {
                                    LogUtils.info("Nutrition365", "response parse failed: " + e);
                                }

                                // This is posted for every outcome, including exceptions, which
                                // are logged above.
                                handler.sendEmptyMessage(1100000);
                            }
                        });
            }
        }


    }


    @Override
    protected void afterInit() {

    }

    public void showLoading() {
        RecyclerViewStateUtils.setFooterViewState(CategoryVideoInfoActivity.this, recyclerView, shares.size(), LoadingFooter.State.Loading, null);
    }

    public void showNormal() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    public void showTheEnd() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    public void showNetworkError() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
    }




    /**
     * Ignored while shares is empty. Otherwise it shows the loading footer and, 1000 ms later,
     * either requests the next page or shows the end footer for 1000 ms before returning it to
     * Normal.
     */
    public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (shares != null && shares.size() > 0) {

                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            page++;
                            requestData();
                            // The footer returns to Normal before the reply; the new rows reach
                            // the list through showContent.
                            showNormal();
                            wrapperAdapter.notifyDataSetChanged();
                        } else {
                            showTheEnd();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showNormal();
                                }
                            }, 1000);
                        }
                    }
                }, 1000);
            }
        }
    };


    public void showRefresh() {
        if (refreshLayout.getVisibility() != View.VISIBLE)
            refreshLayout.setVisibility(View.VISIBLE);
    }

    public void hideRefresh() {
        if (refreshLayout.getVisibility() != View.GONE)
            refreshLayout.setVisibility(View.GONE);
    }

    public void showError(final String error) {
        // The image is shown on every call, but the text, icon and tap handler are set only while
        // the empty layout is hidden. A tap plays the Glide animation and starts the spinner, then
        // 1000 ms later hides the empty layout, shows the list and calls initData.
        emptyImage.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(error);
            errorText.setCompoundDrawables(null, null, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    refreshLayout.setRefreshing(true);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            hideEmptyLayout();

                            showRefresh();
                            initData();
                        }
                    }, 1000);

                }
            });
        }

    }

    public void showErrorWithIcon(final String error, Drawable drawable) {
        // Hides the large image and places the drawable, given bounds from its minimum size, above
        // the text. The tap handler matches the one in showError, except that it does not start
        // the spinner.
        emptyImage.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(error);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            errorText.setCompoundDrawables(null, drawable, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            hideEmptyLayout();

                            showRefresh();
                            initData();
                        }
                    }, 1000);

                }
            });

        }
    }

    public void hideEmptyLayout() {
        if (emptyLayout.getVisibility() != View.GONE)
            emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {

        if (!NetUtils.isNetworkAvailable(ViewUtil.getContext())) {
            refreshLayout.setRefreshing(false);
            showError(ViewUtil.getString(R.string.no_network));
            if (shares.size() == 0) {
                hideRefresh();
            } else {
                hideEmptyLayout();
                showRefresh();
            }


        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    shares.clear();
                    page = 1;
                   requestData();
                    showNormal();
                    if (wrapperAdapter != null)
                    wrapperAdapter.notifyDataSetChanged();
                }
            }, 1000);

        }
    }
}
