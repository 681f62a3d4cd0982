/*
 * Shows a paged list of shared rich-text items in a RecyclerView, with pull-to-refresh, a banner
 * header, endless scrolling and empty or no-network panels. lazyLoad starts onRefresh once the
 * view is created, the page is visible and the list is empty. onRefresh clears shareList, resets
 * page and calls loadPage. The response appends parsed items to shareList, sets hasMore and sends
 * message 1100000 to handler, which runs showData to build or update the adapters. Scrolling to
 * the end advances page and calls loadPage again while hasMore is set, and tapping an empty or
 * no-network panel retries through onRefresh.
 */
package com.rc.nutrition365.home.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnykov.fab.FloatingActionButton;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.RecyclerViewUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.home.adapter.ShareRichAdapter;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.home.bean.ShareRichInfo;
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
 * 分享列表页面
 *
 */
public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyBGABanner.Adapter, MyBGABanner.OnItemClickListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ShareRichAdapter shareAdapter;
    protected HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * One-based page number sent with each request. onRefresh resets it to 1, and the scroll
     * listener increments it before each next-page load.
     */
    protected int page = 1;
    protected FrameLayout emptyLayout;
    protected TextView errorMessageView;
    protected ImageView emptyImage;
    protected FloatingActionButton floatButton;
    /**
     * 用于存放轮播条的view
     */
    View bannerView;
    /**
     * Read by initBanner. If it is empty when the adapters are first built, the banner view is
     * hidden.
     */
    protected ArrayList<BannerItem> bannerItems = new ArrayList<>();
    /**
     * Fragment是否对用户可见
     */
    protected boolean isUserVisible;
    /**
     * view是否初始化过
     */
    protected boolean isViewCreated;
    /**
     * 是否加载过分享信息
     */
    protected boolean isDataLoaded;
    /**
     * loadPage appends to this list and onRefresh clears it. Its size decides between the list and
     * the empty panel, and whether lazyLoad treats the data as loaded.
     */
    protected ArrayList<ShareRichInfo> shareList = new ArrayList<>();

    /**
     * Message 1100000 marks the end of a request, so showData runs through this handler rather
     * than inside the network callback.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 数据请求结束
                case 1100000:
                    showData();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 标识是否可滑动加载更多
     */
    public boolean hasMore;
    /**
     * 滑动加载监听
     */
    public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        // Fires when the list is scrolled to its end.
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // With an empty list, no loading footer is shown and no next page is requested.
            if (shareList != null && shareList.size() > 0) {
                showLoadingFooter();
                // The one-second delay shows the loading footer first. hasMore is read when the
                // runnable runs, not when the scroll happened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            // loading more
                            ++page;
                            // page has just been advanced because loadPage reads it when it builds
                            // the request.
                            loadPage();
                            // The footer goes back to normal as soon as the request is sent,
                            // without waiting for the response.
                            showNormalFooter();
                            headerFooterAdapter.notifyDataSetChanged();
                        } else {
                            // On the last page the end footer shows for one second, then the
                            // footer goes back to normal.
                            showEndFooter();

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

    /**
     * The first non-empty result builds the adapters: ShareRichAdapter wrapped in the
     * header/footer adapter, with the banner inflated as the header. Later results only notify the
     * existing adapter. An empty list shows the empty panel instead of the list.
     */
    protected void showData() {
        if (shareList.size() != 0) {
            swipeRefreshLayout.setRefreshing(false);
            if (shareAdapter == null) {
                hideEmptyLayout();
                showRefreshLayout();
                shareAdapter = new ShareRichAdapter(0, shareList, getActivity());
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(shareAdapter);
                recyclerView.setAdapter(headerFooterAdapter);
                bannerView = View.inflate(ViewUtil.getContext(), R.layout.banner, null);
                initBanner();
                RecyclerViewUtils.setHeaderView(recyclerView, bannerView);
            } else {
                // A header that is still missing is inflated and attached here without initBanner,
                // so this banner gets no data or listeners.
                if (bannerView == null) {
                    bannerView = View.inflate(ViewUtil.getContext(), R.layout.banner, null);
                    RecyclerViewUtils.setHeaderView(recyclerView, bannerView);
                }
                shareAdapter.notifyDataSetChanged();
            }

        } else {
            // Hiding the refresh layout lets the empty panel take its place. Tapping that panel
            // retries the load.
            showEmpty("没有数据!点击刷新页面", ViewUtil.getDrawable(R.mipmap.ic_empty));
            hideRefreshLayout();
        }

        // Runs on every showData call, so the item click listener is set again each time the data
        // changes.
        if (shareAdapter != null) {
            shareAdapter.setOnItemClickListener(new ShareRichAdapter.OnRecyclerViewItemClickListener() {

                @Override
                public void onItemClick(View view, ShareRichInfo shareInfoItem) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShareRichTextInfoActivity.class);
                    // The numeric shareid is turned into a string by concatenation, and the detail
                    // activity reads it as the "shareId" extra.
                    intent.putExtra("shareId", "" + shareInfoItem.shareid);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds bannerItems to the banner and hides the banner when there are no items.
     */
    protected void initBanner() {
        MyBGABanner mBanner = (MyBGABanner) bannerView.findViewById(R.id.banner_guide_content);
        if (bannerItems != null && bannerItems.size() != 0) {
            mBanner.setAdapter(this);

            if (bannerItems.size() != 0) {
                mBanner.setData(bannerItems, null);
                mBanner.setOnItemClickListener(this);
            }
        } else {
            mBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Layout that holds the views looked up in initViews.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share;
    }

    /**
     * Looks up the list, refresh, floating button and empty-panel views. The empty panel starts
     * hidden so the list area shows first.
     */
    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.shareRecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        floatButton = (FloatingActionButton) rootView.findViewById(R.id.iv_float);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.emptydeault_layout);
        errorMessageView = (TextView) rootView.findViewById(R.id.errorMessage);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_src);
        initSwipeRefresh();
        hideEmptyLayout();
    }

    /**
     * 初始化下拉刷新并设置监听
     */
    private void initSwipeRefresh() {
        // The refresh spinner cycles through these three theme colors.
        swipeRefreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Marks the view as created, then lets lazyLoad decide whether to fetch, since the page may
     * not be visible yet.
     */
    @Override
    protected void loadData() {
        // 2.加载分享数据
        this.isViewCreated = true;
        lazyLoad();
    }

    /**
     * Asks for page number page with 24 items per page. A full page of 24 sets hasMore to true,
     * and fewer sets it to false. For example, 24 items allow another page and 10 end paging.
     */
    public void loadPage() {
        ServiceEngine.getInstance().getApiShare().queryTopHealth("", "" + page, "24", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String errorMsg, JSONObject obj) {
                try {
                    if (statusCode == 200) {
                        if (obj.getInt("code") == 1000) {
                            JSONArray dataArr = obj.getJSONArray("data");
                            if (dataArr.length() >= 24) {
                                if (page == 1) {
                                    // setListeners already attached scrollListener, so on the
                                    // first page it is removed before being added again and stays
                                    // attached once.
                                    recyclerView.removeOnScrollListener(scrollListener);
                                    recyclerView.addOnScrollListener(scrollListener);
                                }
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            for (int i = 0; i < dataArr.length(); i++) {
                                ShareRichInfo shareInfoItem = GsonTools.fromJson(dataArr.get(i).toString(), ShareRichInfo.class);
                                shareList.add(shareInfoItem);
                            }
                        }
                    } else {
                        // A non-200 status stops the spinner. The error panel is shown only if
                        // nothing has been loaded yet, so items already shown stay visible.
                        swipeRefreshLayout.setRefreshing(false);
                        if (shareList.size() == 0) {
                            showEmpty(ViewUtil.getString(R.string.error_string), ViewUtil.getDrawable(R.mipmap.ic_empty));
                            hideRefreshLayout();
                        }
                    }
                } catch (Exception e) {
                }
                // Sent in every case, including errors, ignored exceptions and codes other than
                // 1000, so showData always runs after a response.
                handler.sendEmptyMessage(1100000);
            }
        });
    }

    @Override
    protected void setListeners() {
        // Makes the floating button hide and show as the list scrolls. Tapping it jumps back to
        // the first item.
        recyclerView.addOnScrollListener(scrollListener);
        floatButton.attachToRecyclerView(recyclerView);

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(0);
            }
        });

        // Returning true while refreshing consumes touches, so the list cannot be scrolled during
        // a refresh.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return swipeRefreshLayout.isRefreshing();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops and the no-network panel shows. If items are already
        // loaded, the panel is hidden again and the list stays visible.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            showNoNetwork(ViewUtil.getString(R.string.no_network));
            if (shareList.size() == 0) {
                hideRefreshLayout();
            } else {
                hideEmptyLayout();
                showRefreshLayout();
            }
        } else {
            // The list is cleared and page reset to 1 before loading, because loadPage appends to
            // shareList and reads page.
            shareList.clear();
            // The list is cleared before the request, so the response fills it from the first page
            // and does not add to older results.
            page = 1;
            loadPage();
            // The footer is reset and the adapter notified at once, so the cleared list shows
            // while the request is still running.
            showNormalFooter();
            if (headerFooterAdapter != null) {
                headerFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载更多时的提示
     */
    public void showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, shareList.size(), LoadingFooter.State.Loading, null);
    }

    public void showNormalFooter() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    /**
     * 当没有数据的时候提示
     */
    public void showEndFooter() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
    }

    public void showNetworkErrorFooter() {
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
    }

    /**
     * Visibility is set only when it differs from the current state.
     */
    public void showRefreshLayout() {
        if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideRefreshLayout() {
        if (swipeRefreshLayout.getVisibility() != View.GONE) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the panel only when it is not already visible, so a second call while it is showing
     * keeps the earlier message. Tapping the panel loads an image with Glide, starts the spinner
     * and retries after one second.
     */
    public void showNoNetwork(String errorMessage) {
        emptyImage.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(errorMessage);
            errorMessageView.setCompoundDrawables(null, null, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext())
                            .load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(emptyImage);
                    swipeRefreshLayout.setRefreshing(true);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            showRefreshLayout();
                            onRefresh();
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * The drawable needs bounds before setCompoundDrawables will draw it, so its minimum size is
     * used, and it is placed above the message text. Unlike the no-network tap, this retry does
     * not start the spinner first.
     */
    public void showEmpty(String errorMessage, Drawable drawable) {
        emptyImage.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(errorMessage);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorMessageView.setCompoundDrawables(null, drawable, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(ViewUtil.getContext())
                            .load(R.mipmap.no_internet_gift)
                            .placeholder(R.mipmap.no_internet)
                            .centerCrop()
                            .into(emptyImage);
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyLayout();
                            showRefreshLayout();
                            onRefresh();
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
     * Records the visibility flag before calling the hooks, because lazyLoad reads isUserVisible.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        if (isFragmentVisible) {
            isUserVisible = true;
            onVisible();
        } else {
            isUserVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {

    }

    /**
     * view已初始化、对用户可见且尚无数据时才加载
     */
    protected void lazyLoad() {
        // Once the list holds items, the page counts as loaded, so becoming visible again does not
        // reload it.
        if (shareList.size() != 0) {
            isDataLoaded = true;
        }
        if (isViewCreated && isUserVisible && !isDataLoaded) {
            // Setting the spinner is posted to run after the layout pass, while onRefresh starts
            // the request at once.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            onRefresh();
        }
    }

    /**
     * The item's getCodeName value is passed as the image source, with the message_empty_big
     * drawable as its fallback. Items without a code name are left unfilled.
     */
    @Override
    public void fillBannerItem(MyBGABanner meBGABanner, View view, Object itemBean, int position) {
        if (itemBean != null && ((BannerItem) itemBean).getCodeName() != null) {
            //加载图片
            ImageLoadProxy.displayImage(((BannerItem) itemBean).getCodeName(),(ImageView) view,R.mipmap.message_empty_big);
        }
    }

    /**
     * Taps on banner items are received but do nothing.
     */
    @Override
    public void onBannerItemClick(MyBGABanner meBGABanner, View view, Object itemBean, int position) {

    }
}
