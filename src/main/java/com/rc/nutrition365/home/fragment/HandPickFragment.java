/*
 * Builds a home feed screen from six server queries that run one after another: banners, then
 * shares, then chosen groups, then news, then the topic, then video categories. Each reply stores
 * its data in a field list and posts the code for the next step to messageHandler. Every step
 * posts its successor whatever the reply was, so the chain always ends with LOADING_COMPLETE,
 * which runs bindAllData to fill each section and reveal the sections that have content.
 * refreshIfNeeded starts the chain only when the view exists, the page is visible to the user and
 * no data is held; pull-to-refresh and the error overlay's click call onRefresh directly.
 */
package com.rc.nutrition365.home.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bobomee.android.scrollloopviewpager.autoscrollviewpager.AutoScrollViewPager;
import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.utils.ExamineLoginSkipUtils;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.RecyclerViewUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.CirclePageIndicator;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.activity.OptimizationActivity;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.home.adapter.HandpickShareAdapter;
import com.rc.nutrition365.home.adapter.NewsSmallAdapter;
import com.rc.nutrition365.home.adapter.VideoCategoryAdapter;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.home.bean.ChosenBean;
import com.rc.nutrition365.home.bean.NewsInfo;
import com.rc.nutrition365.home.bean.Topic;
import com.rc.nutrition365.home.bean.VideoCategory;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.view.FullyLinearLayoutManager;
import com.rc.nutrition365.home.viewpager.CardPagerAdapter;
import com.rc.nutrition365.home.viewpager.ShadowTransformer;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  精选页面
 */

public class HandPickFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyBGABanner.Adapter {
    /**
     * These codes drive the load chain. Their values run from 10010 to 10014 and do not collide
     * with LOADING_COMPLETE (1100000). The order of the requests comes from which reply posts
     * which code, not from these values.
     */
    private static final int MSG_LOAD_CHOSEN = 10010;
    private static final int MSG_LOAD_NEWS= MSG_LOAD_CHOSEN + 1;
    private static final int MSG_LOAD_SHARES = MSG_LOAD_NEWS + 1;
    private static final int MSG_LOAD_TOPIC = MSG_LOAD_SHARES +1;
    private static final int MSG_LOAD_CATEGORIES = MSG_LOAD_TOPIC +1;
    private RecyclerView recommendRecycler;
    private RecyclerView hotRecycler;
    private RecyclerView professorRecycler;
    private RecyclerView videoRecycler;
    private RecyclerView newsRecycler;
    private HandpickShareAdapter recommendAdapter;
    private HandpickShareAdapter hotAdapter;
    private HandpickShareAdapter professorAdapter;
    private NewsSmallAdapter newsAdapter;
    private AutoScrollViewPager videoPager;
    private CardPagerAdapter cardPagerAdapter;
    private ShadowTransformer cardTransformer;
    private CirclePageIndicator pageIndicator;
    private LinearLayout bannerLayout;
    private LinearLayout recommendMoreLayout;
    private LinearLayout topLayout;
    private LinearLayout professorLayout;
    private LinearLayout newsLayout;
    private LinearLayout videoPagerLayout;
    private RelativeLayout todayTopicLayout;
    private TextView recommendMoreText;
    private TextView topMoreText;
    private TextView professorMoreText;
    private TextView videoMoreText;
    private TextView newsMoreText;
    private TextView topicText;
    /**
     * Each ChosenBean carries a type and a resData list. setupHot, setupProfessor and setupVideo
     * split this list by the types "hot", "expert" and "video".
     */
    private ArrayList<ChosenBean> chosenList = new ArrayList<>();
    private ArrayList<NewsInfo> newsList = new ArrayList<>();
    /**
     * loadBanners replaces bannerList and bannerTitles together, index for index, and only when a
     * reply yields at least one usable item. onRefresh does not clear them, so an empty or failed
     * reply keeps the earlier banners.
     */
    private ArrayList<BannerItem> bannerList = new ArrayList<>();
    private ArrayList<String> bannerTitles = new ArrayList<>();
    private ArrayList<ChosenBean.HandPickShare> shareList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private MyBGABanner bannerView;
    /**
     * These three lists stay null until bindAllData runs the matching setup methods, which rebuild
     * them on every bind. setSectionsVisible reads their sizes, so it must run after those setups.
     */
    private ArrayList<ChosenBean.HandPickShare> hotShares;
    private ArrayList<ChosenBean.HandPickShare> professorShares;
    private ArrayList<ChosenBean.HandPickShare> videoShares;
    /**
     * Created by startAutoScroll, and removed and nulled in onDestroyView, so each new view gets a
     * fresh handler and touch listener.
     */
    private Handler autoScrollHandler;
    private Topic topic;
    private ArrayList<VideoCategory> videoCategoryList = new ArrayList<>();
    private VideoCategoryAdapter videoCategoryAdapter;

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeColors(
                ViewUtil.getColor(R.color.colorPrimary),
                ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Order matters here. setupHot, setupProfessor and setupVideo rebuild the lists that
     * setSectionsVisible checks. The setup calls also create new adapters, so setupItemClicks must
     * come last to attach listeners to the adapters now in use.
     */
    private void bindAllData() {
        refreshLayout.setRefreshing(false);
        updateTopic();
        setupBanner();
        setupRecommend();
        setupHot();
        setupProfessor();
        setupVideo();
        setupVideoCategories();
        setupNews();
        setSectionsVisible(true);
        setupItemClicks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending 3000 ms page advance so it cannot act on the pager of a destroyed
        // view. Nulling the field makes the next startAutoScroll build a new handler and touch
        // listener.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler = null;
        }
    }

    private void updateTopic() {
        // Wraps the topic in '#', so "diet" shows as "#diet#". A missing or empty topic leaves the
        // text unchanged.
        if (topic != null && topic.getTopic() != null && !TextUtils.isEmpty(topic.getTopic())) {
            topicText.setText("#"+topic.getTopic()+"#");
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_handpick;
    }

    @Override
    protected void initViews() {
        todayTopicLayout = (RelativeLayout) rootView.findViewById(R.id.rl_today_topic);
        topicText = (TextView) rootView.findViewById(R.id.tv_toppic);
        videoRecycler = (RecyclerView) rootView.findViewById(R.id.rv_video);
        recommendMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend_more);
        topLayout = (LinearLayout) rootView.findViewById(R.id.ll_top);
        professorLayout = (LinearLayout) rootView.findViewById(R.id.ll_professor);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.ll_news);
        videoPagerLayout = (LinearLayout) rootView.findViewById(R.id.ll_viewPager);
        recommendMoreText = (TextView) rootView.findViewById(R.id.tv_recommend_more);
        topMoreText = (TextView) rootView.findViewById(R.id.tv_top_more);
        professorMoreText = (TextView) rootView.findViewById(R.id.tv_professor_more);
        videoMoreText = (TextView) rootView.findViewById(R.id.tv_video_more);
        newsMoreText = (TextView) rootView.findViewById(R.id.tv_news_more);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        bannerView = (MyBGABanner) rootView.findViewById(R.id.bb_handpick_banner);

        // The banner is 3/7 of the screen width, using integer math. For example, a width of 1080
        // gives 1080 * 3 / 7 = 3240 / 7 = 462.
        final int viewWidth = ViewUtil.getScreenWidth(getActivity());
        final int viewHeight = viewWidth * 3 / 7;
        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        lp.width = viewWidth;
        lp.height = viewHeight;
        bannerView.setLayoutParams(lp);
        bannerView.setAutoPlayInterval(5000);
        // Nested scrolling is turned off for each list, so the list takes no part in a parent's
        // nested scroll.
        recommendRecycler = (RecyclerView) rootView.findViewById(R.id.rv_recommend);
        FullyLinearLayoutManager recommendLlm = new FullyLinearLayoutManager(getActivity());
        recommendLlm.setSmoothScrollbarEnabled(true);
        recommendLlm.setAutoMeasureEnabled(true);
        recommendRecycler.setLayoutManager(recommendLlm);
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.setNestedScrollingEnabled(false);
        hotRecycler = (RecyclerView) rootView.findViewById(R.id.rv_top);
        FullyLinearLayoutManager hotLlm = new FullyLinearLayoutManager(getActivity());
        hotLlm.setSmoothScrollbarEnabled(true);
        hotLlm.setAutoMeasureEnabled(true);
        hotRecycler.setLayoutManager(hotLlm);
        hotRecycler.setHasFixedSize(true);
        hotRecycler.setNestedScrollingEnabled(false);
        professorRecycler = (RecyclerView) rootView.findViewById(R.id.rv_professor);
        FullyLinearLayoutManager professorLlm = new FullyLinearLayoutManager(getActivity());
        professorLlm.setSmoothScrollbarEnabled(true);
        professorLlm.setAutoMeasureEnabled(true);
        professorRecycler.setLayoutManager(professorLlm);
        professorRecycler.setHasFixedSize(true);
        professorRecycler.setNestedScrollingEnabled(false);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        newsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_news);
        // When this list comes to rest with lastVisibleItem at getItemCount() - 1 and the latest scroll step
        // was rightward, it passes the position before the last to smoothScrollToPosition.
        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // hasHorizontalScroll records whether the latest onScrolled step moved right. dx and
            // dy keep that last rightward step, and they are used only for the debug log.
            boolean hasHorizontalScroll = false;
            int  dx,dy;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 如果等于Item的总数说明已经滑动到最后了
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem == layoutManager.getItemCount()-1) {
                        // 是否发生过横向滑动
                        if (hasHorizontalScroll) {
                            LogUtils.debug("Nutrition365","lats"+dx+"**"+dy);
                            videoRecycler.smoothScrollToPosition(lastVisibleItem - 1);
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    //右滑
                    hasHorizontalScroll = true;
                    this.dx = dx;
                    this.dy = dy;
                } else {
                    //左滑
                    hasHorizontalScroll = false;
                }
            }
        });

        // Same end-of-list behaviour as videoRecycler's listener. For example, with 6 items,
        // resting with position 5 as the last visible item after a rightward step scrolls to
        // position 4.
        newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean hasHorizontalScroll = false;
            int  dx,dy;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 如果等于Item的总数说明已经滑动到最后了
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem == layoutManager.getItemCount()-1) {
                        // 是否发生过横向滑动
                        if (hasHorizontalScroll) {
                            LogUtils.debug("Nutrition365","lats"+dx+"**"+dy);
                            newsRecycler.smoothScrollToPosition(lastVisibleItem - 1);
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    //右滑
                    hasHorizontalScroll = true;
                    this.dx = dx;
                    this.dy = dy;
                } else {
                    //左滑
                    hasHorizontalScroll = false;
                }
            }
        });
        // Both scroll listeners cast the layout manager to LinearLayoutManager when scrolling
        // stops, so any manager set on these two lists must be a LinearLayoutManager or a subclass
        // of one.
        FullyLinearLayoutManager newsLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        newsLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        newsLinearLayoutManager.setSmoothScrollbarEnabled(true);
        newsLinearLayoutManager.setAutoMeasureEnabled(true);
        newsRecycler.setLayoutManager(newsLinearLayoutManager);
        newsRecycler.setHasFixedSize(true);
        newsRecycler.setNestedScrollingEnabled(false);
        FullyLinearLayoutManager videoLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        videoLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoLinearLayoutManager.setSmoothScrollbarEnabled(true);
        videoLinearLayoutManager.setAutoMeasureEnabled(true);
        videoRecycler.setLayoutManager(videoLinearLayoutManager);
        videoRecycler.setHasFixedSize(true);
        videoRecycler.setNestedScrollingEnabled(false);
        videoPager = (AutoScrollViewPager) rootView.findViewById(R.id.viewPager);
        // Binds the error overlay fields declared at the end of the class. The hideEmptyView call
        // below starts the screen with the overlay hidden.
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.emptydeault_layout);
        errorText = (TextView) rootView.findViewById(R.id.errorMessage);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_src);
        initRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        hideEmptyView();
    }

    @Override
    protected void loadData() {
        // viewCreated must be set before refreshIfNeeded, since that method loads nothing until
        // the view exists. refreshIfNeeded also updates hasData, which the check below reads.
        viewCreated = true;
        refreshIfNeeded();
        // A view re-created after the data arrived (the pager dropped and re-added this page) is
        // bound to the data held, since refreshIfNeeded does not reload it.
        if (hasData) {
            bindAllData();
        }
    }

    /**
     * Last step of the chain. Categories are appended to videoCategoryList, which onRefresh clears
     * before the chain starts. LOADING_COMPLETE, and with it bindAllData, is sent for every
     * reply. A parse error partway through leaves the items already added.
     */
    private void loadCategories(){
        ServiceEngine serviceEngine = ServiceEngine.getInstance();
        serviceEngine.getApiShare().queryVideoCategory("prefer", new ResponseHandler() {
            @Override
            public void onResponse(int responseCode, String errorMsg, JSONObject object) {
                // Only HTTP 200 with a body code of 1000 counts as success. Any other reply adds
                // nothing but still ends the chain.
                if (200 == responseCode) {
                    try {
                        if(object.getInt("code") == 1000) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            if (JsonArray != null) {
                                for (int i = 0; i < JsonArray.length(); i++) {
                                    VideoCategory item = GsonTools.fromJson(JsonArray.get(i).toString(), VideoCategory.class);
                                    videoCategoryList.add(item);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                messageHandler.sendEmptyMessage(LOADING_COMPLETE);
            }
        });
    }

    /**
     * Only the first element of data is used. If the reply has no usable element, the exception is
     * swallowed and topic keeps its value from an earlier load, since onRefresh does not reset it.
     * The categories step is always posted.
     */
    private void loadTopic(){
        ServiceEngine serviceEngine = ServiceEngine.getInstance();
        serviceEngine.getApiShare().queryTopic(new ResponseHandler() {
            @Override
            public void onResponse(int responseCode, String errorMsg, JSONObject object) {
                if (200 == responseCode) {
                    try {
                        if(object.getInt("code") == 1000) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            topic = GsonTools.fromJson(JsonArray.get(0).toString(), Topic.class);
                        }
                    } catch (Exception e) {
                    }
                }
                messageHandler.sendEmptyMessage(MSG_LOAD_CATEGORIES);
            }
        });
    }

    /**
     * With true, sections are only ever shown, never hidden. A section revealed by an earlier bind
     * stays visible even if its list is now empty. Once topic is set it never returns to null, so
     * the topic row stays shown after the first topic loads.
     */
    private void setSectionsVisible(boolean visible) {
        if (visible) {
            if (shareList.size() != 0) {
                recommendMoreLayout.setVisibility(View.VISIBLE);
            }
            if (hotShares.size() != 0) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (professorShares.size() != 0) {
                professorLayout.setVisibility(View.VISIBLE);
            }
            if (bannerList.size() != 0) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
            if (newsList.size() != 0) {
                newsLayout.setVisibility(View.VISIBLE);
            }
            if (videoShares.size() != 0) {
                videoPagerLayout.setVisibility(View.VISIBLE);
            }
            if (topic != null) {
                todayTopicLayout.setVisibility(View.VISIBLE);
            }
        } else {
            recommendMoreLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            professorLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
            newsLayout.setVisibility(View.GONE);
            videoPagerLayout.setVisibility(View.GONE);
            todayTopicLayout.setVisibility(View.GONE);
        }
    }
    private void loadNews() {
        ServiceEngine serviceEngine = ServiceEngine.getInstance();
        // Parsed items are appended to newsList, which onRefresh cleared. If any item fails to
        // parse, the loop stops and the items before it are kept. The topic step is posted in
        // every case.
        serviceEngine.getApiShare().queryTopHealth("", "1", "6", new ResponseHandler() {
            @Override
            public void onResponse(int responseCode, String errorMsg, JSONObject object) {
                try {
                    if (200 == responseCode) {
                        if (object.getInt("code") == 1000) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                NewsInfo item = GsonTools.fromJson(jsonArray.get(i).toString(), NewsInfo.class);
                                newsList.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                messageHandler.sendEmptyMessage(MSG_LOAD_TOPIC);
            }
        });

    }

    /**
     * Appends ChosenBean groups to chosenList with the same success rule and the same
     * partial-parse behaviour as loadNews, then posts the news step.
     */
    private void loadChosen() {
        ServiceEngine serviceEngine = ServiceEngine.getInstance();
        serviceEngine.getApiShare().queryChosenContent(new ResponseHandler() {
            @Override
            public void onResponse(int responseCode, String errorMsg, JSONObject object) {
                try {
                    if (200 == responseCode) {
                        if (object.getInt("code") == 1000) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ChosenBean item = GsonTools.fromJson(jsonArray.get(i).toString(), ChosenBean.class);
                                chosenList.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                messageHandler.sendEmptyMessage(MSG_LOAD_NEWS);
            }
        });
    }

    /**
     * Queries with the current user id from DataManager and appends the results to shareList,
     * which feeds the recommend list. The chosen step is posted afterwards whatever the outcome.
     */
    private void loadShares(){
        ServiceEngine serviceEngine = ServiceEngine.getInstance();
        serviceEngine.getApiShare().queryChosenGuess(DataManager.getUserId(), "", new ResponseHandler() {
            @Override
            public void onResponse(int responseCode, String errorMsg, JSONObject object) {
                try {
                    if (200 == responseCode) {
                        if(object.getInt("code") == 1000) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ChosenBean.HandPickShare item = GsonTools.fromJson(jsonArray.get(i).toString(), ChosenBean.HandPickShare.class);
                                shareList.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                messageHandler.sendEmptyMessage(MSG_LOAD_CHOSEN);
            }
        });
    }

    /**
     * First step of the chain, started by onRefresh. Items with an empty codeName are skipped;
     * codeName is the image source in fillBannerItem. For example, 3 items with one empty codeName
     * give 2 banners and 2 titles. The shared lists are swapped only when the new ones are
     * non-empty.
     */
    private void loadBanners() {
        ServiceEngine serviceEngine = ServiceEngine.getInstance();
        serviceEngine.getApiShare().queryBannerList("chosen", new ResponseHandler() {
            @Override
            public void onResponse(int responseCode, String errorMsg, JSONObject object) {
                try {
                    if (200 == responseCode) {
                        if(object.getInt("code") == 1000) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            if(jsonArray.length() != 0) {
                                ArrayList<BannerItem> list = new ArrayList<>();
                                ArrayList<String> list2 = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BannerItem item = GsonTools.fromJson(jsonArray.get(i).toString(), BannerItem.class);
                                    if (!TextUtils.isEmpty(item.getCodeName())) {
                                        list.add(item);
                                        list2.add(item.title);
                                    }
                                }
                                if (list.size() > 0 && list2.size() == list.size()) {
                                    bannerList = list;
                                    bannerTitles = list2;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                messageHandler.sendEmptyMessage(MSG_LOAD_SHARES);
            }
        });
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs it,
     * and handleMessage runs on that thread. Replies only post codes here, and this handler starts
     * the next request or, on LOADING_COMPLETE, the full bind.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_CHOSEN:
                    loadChosen();
                    break;
                case MSG_LOAD_NEWS:
                    loadNews();
                    break;
                case MSG_LOAD_SHARES:
                    loadShares();
                    break;
                case MSG_LOAD_TOPIC:
                    loadTopic();
                    break;
                case MSG_LOAD_CATEGORIES:
                    loadCategories();
                    break;
                case LOADING_COMPLETE:
                    bindAllData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Auto-advances the video card pager every 3000 ms and wraps from the last card to the first,
     * e.g. with 4 cards: 0, 1, 2, 3, 0. The handler and touch listener are created only on the
     * first call for each view (onDestroyView drops the handler); later calls only rebind the
     * indicator.
     */
    private void startAutoScroll(final ArrayList<ChosenBean.HandPickShare> data) {

        // The indicator is rebound and reset to page 0 on every call, even when the handler
        // already exists.
        pageIndicator.setViewPager(videoPager);
        pageIndicator.setSnap(true);
        pageIndicator.onPageSelected(0);
        /*运行在UI线程的Handler*/
        if (autoScrollHandler == null) {
            autoScrollHandler = new Handler() {
                @Override public void handleMessage(Message msg) {
                    int currentPosion = videoPager.getCurrentItem();
                    // The wrap uses the current videoShares field on each tick rather than the
                    // data argument. setupVideo replaces that field on each bind, so the bound
                    // reflects the latest cards.
                    if (currentPosion < videoShares.size() - 1) {
                        currentPosion++;
                    } else {
                        currentPosion = 0;
                    }
                    videoPager.setCurrentItem(currentPosion);
                    // Re-posting from inside handleMessage keeps the pager advancing every 3000 ms
                    // until the queued messages are removed.
                    autoScrollHandler.sendEmptyMessageDelayed(0,
                            3000L);
                }
            };
            /*Handler发送空消息*/
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000L);
            // ACTION_DOWN removes the pending tick to pause the pager. ACTION_UP falls through to
            // ACTION_CANCEL, and both post a new tick 3000 ms later. Returning false leaves the
            // touch for the pager to handle as usual.
            videoPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        /*Touch down代表刚刚开始按下*/
                        case MotionEvent.ACTION_DOWN:
                            System.out.println("ACTION_DOWN");
                            /*ViewPager的自动播放移除队列的所有消息*/
                            autoScrollHandler.removeCallbacksAndMessages(null);
                            break;
                        /*Touch up代表松开手*/
                        case MotionEvent.ACTION_UP:
                            /*ViewPage从新开始播放*/
                        case MotionEvent.ACTION_CANCEL:
                            autoScrollHandler.sendEmptyMessageDelayed(0,3000L);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

        }
    }

    private void setupBanner() {
        // reset runs first, and data is set only when banners exist. Either way this screen
        // becomes the banner adapter, and fillBannerItem draws each item.
        bannerView.reset();
        if(bannerList == null || bannerList.size() == 0){
            bannerView.setVisibility(View.GONE);
            bannerView.setAdapter(this);
        }else{
            bannerView.setVisibility(View.VISIBLE);
            if (bannerList.size() != 0) {
                bannerView.setData(bannerList, bannerTitles);
            }
            bannerView.setAdapter(this);
        }

    }

    private void setupRecommend() {
        // A new adapter is built on every bind over the shared shareList, so any click listener
        // must be attached again afterwards; bindAllData does this through setupItemClicks.
        recommendAdapter = new HandpickShareAdapter(shareList, getActivity());
        HeaderAndFooterRecyclerViewAdapter headerAdapter=new  HeaderAndFooterRecyclerViewAdapter(recommendAdapter);
        RecyclerViewUtils.setHeaderView(recommendRecycler,bannerView);
        recommendRecycler.setAdapter(headerAdapter);
    }

    private void setupHot() {
        // Concatenates, in order, the resData of every group typed "hot". equals is called on each
        // group's type, so every group needs a non-null type and a non-null resData.
        hotShares = new ArrayList<>();
        for (int i= 0; i < chosenList.size(); i++) {
            if (chosenList.get(i).type.equals("hot")) {
                for (int j = 0; j < chosenList.get(i).resData.size(); j++) {
                    hotShares.add(chosenList.get(i).resData.get(j));
                }
            }
        }
        hotAdapter = new HandpickShareAdapter(hotShares, getActivity());
        hotRecycler.setAdapter(hotAdapter);
    }

    private void setupProfessor() {
        professorShares = new ArrayList<>();
        for (int i= 0; i < chosenList.size(); i++) {
            if (chosenList.get(i).type.equals("expert")) {
                for (int j = 0; j < chosenList.get(i).resData.size(); j++) {
                    professorShares.add(chosenList.get(i).resData.get(j));
                }
            }
        }
        professorAdapter = new HandpickShareAdapter(professorShares, getActivity());
        professorRecycler.setAdapter(professorAdapter);
    }

    private void setupVideo() {
        videoShares = new ArrayList<>();
        for (int i= 0; i < chosenList.size(); i++) {
            if (chosenList.get(i).type.equals("video")) {
                for (int j = 0; j < chosenList.get(i).resData.size(); j++) {
                    videoShares.add(chosenList.get(i).resData.get(j));
                }
            }
        }
        // The pager is set up only when video cards exist. Otherwise the adapter from an earlier
        // bind stays on the pager. An offscreen limit of 3 keeps up to three pages on each side of
        // the current one alive.
        if (videoShares.size() != 0) {
            cardPagerAdapter = new CardPagerAdapter(videoShares);
            cardTransformer = new ShadowTransformer(videoPager, cardPagerAdapter);
            videoPager.setEnabled(false);
            videoPager.setAdapter(cardPagerAdapter);
            videoPager.setPageTransformer(false, cardTransformer);
            videoPager.setOffscreenPageLimit(3);
            startAutoScroll(videoShares);
        }
    }

    private void setupVideoCategories() {
        // Unlike setupNews, the adapter is rebuilt even when no categories loaded.
        videoCategoryAdapter = new VideoCategoryAdapter(videoCategoryList, getActivity());
        videoRecycler.setAdapter(videoCategoryAdapter);
    }

    private void setupNews() {
        // The news adapter is replaced only when news loaded. If newsList is empty, newsAdapter
        // keeps whatever an earlier bind set, and setupItemClicks skips it only when it is still
        // null.
        if (newsList.size() > 0) {
            newsAdapter = new NewsSmallAdapter(newsList, getActivity());
            newsRecycler.setAdapter(newsAdapter);
        }
    }

    @Override
    protected void setListeners() {
        rootView.findViewById(R.id.iv_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OptimizationActivity.class);
                startActivity(intent);
            }
        });
        // Reads topic directly, so a topic must be loaded before this row can be clicked. A topic
        // text of exactly "news" opens ShareRichTextInfoActivity; any other opens
        // ShareInfoActivity. The id goes in as a string, so topicId 12 is sent as "12".
        topicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if(topic.getTopic().equals("news")){
                    intent.setClass(getActivity(),ShareRichTextInfoActivity.class);
                }else{
                    intent.setClass(getActivity(),ShareInfoActivity.class);
                }
                intent.putExtra("shareId",""+topic.getTopicId());
                startActivity(intent);
            }
        });
        recommendMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),null,29);
            }
        });
        topMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),null,28);
            }
        });
        professorMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),null,27);
            }
        });
        videoMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),null,26);
            }
        });
        newsMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),null,25);
            }
        });
        bannerView.setOnItemClickListener(new MyBGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(MyBGABanner banner, View itemView, Object model, int position) {
                // position indexes bannerList, so the banner must be showing the same list that
                // setupBanner gave it.
                String linkUrl = bannerList.get(position).getLinkUrl();
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),linkUrl,8);
            }
        });
    }
    private void setupItemClicks() {
        // Each adapter is null until its first bind, and newsAdapter stays null until news has
        // loaded at least once. The checks let this run whatever sections have loaded.
        if(recommendAdapter != null){
            recommendAdapter.setOnItemClickListener(new HandpickShareAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ChosenBean.HandPickShare info) {
                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),info,30);
                }
            });
        }
        if(hotAdapter != null){
            hotAdapter.setOnItemClickListener(new HandpickShareAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ChosenBean.HandPickShare info) {
                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),info,31);
                }
            });
        }
        if(professorAdapter != null){
            professorAdapter.setOnItemClickListener(new HandpickShareAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ChosenBean.HandPickShare info) {
                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),info,32);
                }
            });
        }
        if(newsAdapter != null){
            newsAdapter.setOnItemClickListener(new NewsSmallAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, NewsInfo info) {
                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), info, 33);
                }
            });
        }

        if(videoCategoryAdapter != null){
            videoCategoryAdapter.setOnItemClickListener(new VideoCategoryAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, VideoCategory item) {
                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), item, 34);
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists. refreshIfNeeded checks viewCreated, so an
        // early call only records the flag.
        if (isVisibleToUser) {
            visibleToUser = true;
            onVisibleLoad();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    protected void onVisibleLoad() {
        refreshIfNeeded();
    }

    protected void onInvisible() {
    }

    protected void refreshIfNeeded() {
        // hasData is only ever set to true here and is never reset. After the first load that
        // filled any of these three lists, becoming visible no longer reloads; only onRefresh
        // does. Banners, topic and categories are not counted.
        if (shareList.size() != 0 || newsList.size() != 0 || chosenList.size() != 0) {
            hasData = true;
        }
        if (viewCreated && visibleToUser && !hasData) {
            // Posting the spinner onto the refresh layout's queue turns it on after the current
            // pass, while onRefresh below runs right away.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // With no network, the error overlay is shown. Content stays visible if any of the three
        // lists still hold data; otherwise it is hidden. With a network, four lists are cleared,
        // but not bannerList, bannerTitles or topic, and the chain starts at loadBanners.
        bannerView.stopAutoPlay();
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            showError(ViewUtil.getString(R.string.no_network));
            if (shareList.size() != 0 || newsList.size() != 0 || chosenList.size() != 0){
                hideEmptyView();
                showContent();
            } else {
                hideContent();
            }
        } else {
            // A 0 ms delay moves the clearing and the first request to a later pass of the current
            // thread's message loop.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoCategoryList.clear();
                    chosenList.clear();
                    newsList.clear();
                    shareList.clear();
                    loadBanners();
                }
            }, 0L);
        }
    }

    @Override
    public void fillBannerItem(MyBGABanner banner, View itemView, Object model, int position) {
        // The model is cast to BannerItem, and its codeName is the image source.
        // R.mipmap.message_empty_big is passed with it to ImageLoadProxy.
        if(model != null &&((BannerItem) model).getCodeName() != null){
            ImageLoadProxy.displayImage(((BannerItem) model).getCodeName(), (ImageView) itemView, R.mipmap.message_empty_big);
        }
    }
    public void showContent() {
        // Revealing the content also hides the topic row. Only a later setSectionsVisible(true)
        // with a loaded topic shows it again.
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
            todayTopicLayout.setVisibility(View.GONE);
        }
    }

    public void hideContent() {
        if (refreshLayout.getVisibility() != View.GONE) {
            refreshLayout.setVisibility(View.GONE);
            todayTopicLayout.setVisibility(View.GONE);

        }
    }

    /**
     * The image is made visible on every call. Text, icon and click listener are set only when the
     * overlay was hidden, so repeat calls while it is shown change nothing else. A click shows the
     * spinner, then on the next loop pass hides the overlay and refreshes. If the network is still
     * down, onRefresh calls this again and the overlay returns.
     */
    public void showError(String msg) {
        emptyImage.setVisibility(View.VISIBLE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(msg);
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
                            hideEmptyView();
                            showContent();
                            onRefresh();
                        }
                    }, 0L);

                }
            });
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * minimum size first to place it above the text. Unlike showError, the click here does not
     * turn on the spinner, and the image view is hidden.
     */
    public void showErrorWithIcon(String msg, Drawable drawable) {
        emptyImage.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            errorText.setText(msg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorText.setCompoundDrawables(null, drawable, null, null);
            emptyImage.setImageDrawable(ViewUtil.getDrawable(R.mipmap.no_internet));
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Glide.with(ViewUtil.getContext()).load(R.mipmap.no_internet_gift).placeholder(R.mipmap.no_internet).centerCrop().into(emptyImage);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEmptyView();
                            showContent();
                            onRefresh();
                        }
                    }, 0L);

                }
            });
        }

    }
    public void hideEmptyView() {
        // Checking first skips a redundant visibility change when the overlay is already gone.
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    protected TextView errorText;
    protected FrameLayout emptyLayout;
    protected ImageView emptyImage;
    /**
     * These three flags gate refreshIfNeeded. viewCreated is set in loadData, visibleToUser in
     * setUserVisibleHint, and hasData in refreshIfNeeded itself.
     */
    protected boolean visibleToUser;
    protected boolean viewCreated;
    protected boolean hasData;
    /**
     * Sent by loadCategories as the last message of the chain, and messageHandler answers it with
     * bindAllData.
     */
    protected static final int LOADING_COMPLETE = 1100000;
}
