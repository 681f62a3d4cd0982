/*
 * Shows a running leaderboard in a paged, swipe-to-refresh RecyclerView and a gallery of the
 * year's run history that ends with the current user's own entry. loadData, and later
 * setUserVisibleHint, start the ranking refresh through refreshIfNeeded; loadData also reads
 * today's step count from the cache and local database, then requests the year data. Both network
 * callbacks only post a message to the handler, which then runs refreshUi or showGallery.
 * rankingBeans, page and hasMore are shared by onRefresh, loadRanking and the scroll listener, and
 * stepNum must be set before the year callback appends the self entry.
 */
package com.rc.nutrition365.home.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
import com.rc.nutrition365.helper.view.WrapContentLinearLayoutManager;
import com.rc.nutrition365.home.adapter.PhysicalRunningGalleryAdapter;
import com.rc.nutrition365.home.adapter.Running_rankingAdapter;
import com.rc.nutrition365.home.bean.RunStepHistory;
import com.rc.nutrition365.home.bean.RunningManBean;
import com.rc.nutrition365.home.dao.RunStepHistoryDao;
import com.rc.nutrition365.home.recyle.EndlessRecyclerOnScrollListener;
import com.rc.nutrition365.home.recyle.HeaderAndFooterRecyclerViewAdapter;
import com.rc.nutrition365.home.recyle.LoadingFooter;
import com.rc.nutrition365.home.recyle.RecyclerViewStateUtils;
import com.rc.nutrition365.home.view.CustomGallery;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.sina.weibo.sdk.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns the ranking list, the current user's rank header and the run gallery. It
 * reports gallery selections to an OnRunDetectionData listener when one is set.
 */
public class RunDetectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RefreshLayout.OnLoadListener {
    private TextView rankingNumView;
    private TextView runningNumView;
    private TextView nameView;
    private CircleImageView headImage;
    private RelativeLayout rankingContent;
    private RecyclerView rankingList;
    private CustomGallery gallery;
    private SwipeRefreshLayout swipeRefresh;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;

    /**
     * nowTime and timeText are fixed once in loadData and go into every self entry built by
     * addSelfBean.
     */
    private String nowTime;
    private String timeText;
    /**
     * runCount, level and faceUrl come only from the user's own row when it heads a fresh ranking
     * list; stepNum comes from loadStepHistory.
     */
    private String runCount, level, faceUrl, stepNum, today;
    private String spareText;
    private ACache cache;
    private RunStepHistory stepHistory;
    private LinearLayout rootLayout;
    PhysicalRunningGalleryAdapter galleryAdapter;
    protected boolean userVisible;//fragment是否对用户可见
    protected boolean viewInitialized;//是否初始化完成
    protected boolean hasData;//是否已加载过数据
    /**
     * What value for messages from loadRanking's callback that tell the handler to run refreshUi.
     */
    private static final int MSG_LOAD_RANKING = 100;

    /**
     * Year history entries from the server, followed by one self entry built by addSelfBean.
     */
    private ArrayList<RunningManBean> galleryBeans;

    Running_rankingAdapter rankingAdapter;
    /**
     * Ranking rows shown in the list; the user's own leading row is kept out and shown in the
     * header instead. The adapter is given this same list, so clear and add calls here show up
     * after a notify.
     */
    private ArrayList<RunningManBean> rankingBeans = new ArrayList<>();

    /**
     * Finds every view first, because initListeners configures swipeRefresh and rankingList and
     * would fail on null views.
     */
    @Override
    protected void initViews() {
        rankingNumView = rootView.findViewById(R.id.tv_rankingNum);
        headImage = rootView.findViewById(R.id.iv_head_img);
        nameView = rootView.findViewById(R.id.iv_runningName);
        runningNumView = rootView.findViewById(R.id.tv_runningNum);
        rankingContent = rootView.findViewById(R.id.rl_running_rangking_content);
        rankingList = rootView.findViewById(R.id.lv_running_ranking);
        gallery = rootView.findViewById(R.id.gallery);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        rootLayout = rootView.findViewById(R.id.root);
        galleryBeans = new ArrayList<RunningManBean>();
        initListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            lazyLoad();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    protected void lazyLoad() {
        if (isAdded() && getActivity() != null) {
            refreshIfNeeded();
        }
    }

    protected void onInvisible() {
    }

    /**
     * Starts a refresh only when the view is set up, the fragment is visible and no ranking rows
     * exist yet. Example: if the fragment becomes visible before loadData, viewInitialized is
     * false and nothing happens; loadData calls this again once the flag is true. When rows exist,
     * hasData is set and the refresh is skipped.
     */
    protected void refreshIfNeeded() {
        if (rankingBeans.size() != 0) {
            hasData = true;
        }
        if (viewInitialized && userVisible && !hasData) {
            //加载数据等耗时操作

            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    onRefresh();
                }
            });
        }
    }


    /**
     * Colors and listener for the swipe spinner, a vertical layout manager, and the paging scroll
     * listener for the ranking list.
     */
    private void initListeners() {
        swipeRefresh.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
                                          ViewUtil.getColor(R.color.colorAccent),
                                          ViewUtil.getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(this);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        rankingList.setLayoutManager(linearLayoutManager);
        rankingList.addOnScrollListener(scrollListener);
        // The spinner starts on; refreshUi turns it off only when the ranking list is not empty.
        swipeRefresh.setRefreshing(true);

        //刷新过程中拦截列表的触摸事件
        rankingList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch event, so the list ignores touches for as long
                // as the spinner is showing.
                return swipeRefresh.isRefreshing();
            }
        });
    }


    /**
     * One-based page number sent to queryRunBoard; onRefresh resets it to 1 and each paging path
     * adds one.
     */
    private int page;

    @Override
    protected void setListeners() {

    }


    /**
     * Order matters: the time strings and cache must be set before loadStepHistory and the year
     * request use them, and viewInitialized must be true before refreshIfNeeded can start a
     * refresh.
     */
    @Override
    protected void loadData() {
        nowTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        today = DateUtils.formatNow("yyyy-MM-dd");
        timeText = DateUtils.formatTime(nowTime, "yyyy-MM-dd HH:mm:ss");
        cache = ACache.get(ViewUtil.getContext());
        viewInitialized = true;
        refreshIfNeeded();
        // Runs synchronously before loadYearData, so stepNum is ready when the year callback
        // appends the self entry.
        loadStepHistory();
        loadYearData();
    }

    /**
     * Takes the step count from the cached object first, then replaces it with the last row of
     * today's database query when that query returns rows. Example: cache holds 3000 and today's
     * rows are 1200 then 4500, so stepNum becomes "4500". With neither source, stepNum stays null.
     */
    private void loadStepHistory() {
        try {
            RunStepHistoryDao runDao = new RunStepHistoryDao(ViewUtil.getContext());
            List<RunStepHistory> todayHistory = null;
            if (!TextUtils.isEmpty(today)) {
                stepHistory = (RunStepHistory) cache.getAsObject("STEPNUMBER");
                if (stepHistory != null) {
                    stepNum = stepHistory.getRunStepNum() + "";
                }
                todayHistory = runDao.queryByRunSteptime(today);
                if (todayHistory != null && todayHistory.size() > 0) {
                    stepNum = todayHistory.get(todayHistory.size() - 1).getRunStepNum() + "";
                }
            }
        } catch (SQLException e) {
            //查询失败时保留缓存中的步数
        }
    }


    /**
     * Loads the next ranking page; the result is appended by loadRanking because page is no longer
     * 1.
     */
    @Override
    public void onLoadMore() {
        page++;
        if (page != 0) {
            loadRanking();
        } else {
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Empties the list and restarts from page 1; the response then replaces the list and may take
     * the user's own first row for the header.
     */
    @Override
    public void onRefresh() {
        rankingBeans.clear();
        page = 1;
        loadRanking();
    }


    /**
     * Paging for the ranking list: when the end is reached and rows exist, it shows the loading
     * footer and waits one second before deciding.
     */
    public EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (rankingBeans != null && rankingBeans.size() > 0) {

                showLoadingFooter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hasMore reflects the last response; an empty page sets it false, so the
                        // next scroll to the end shows the end footer instead of asking again.
                        if (hasMore) {
                            page++;
                            loadRanking();
                            showNormalFooter();
                            headerAdapter.notifyDataSetChanged();
                        } else {
                            showTheEndFooter();
                            // The end footer is shown for one second, then returned to normal.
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

    //查询全年跑步数据
    private void loadYearData() {
        // Request parameter built by joining a fixed prefix and the current year with a dash.
        String dateStr = "2015-" + DateUtils.getYear(new Date());
        ServiceEngine.getInstance().getApiShare()
                .queryRunHistory(DataManager.getUserId(), "year", dateStr, new ResponseHandler() {
                    @Override
                    public void onResponse(int responseCode, String response, JSONObject jsonObject) {
                        // A non-200 status skips parsing, but the gallery message below is still
                        // sent, so the gallery always gets shown.
                        if (responseCode == 200) {
                            try {
                                int code = jsonObject.getInt("code");
                                if (code == 1000) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    LogUtils.e("Nutrition365", "addTestData-Run----查询成功>"+jsonObject.toString());
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        RunningManBean bean = GsonTools.fromJson(dataArray.get(i).toString(), RunningManBean.class);
                                        // The flag is true only for the final element, so the self
                                        // entry lands after all year entries. An empty array adds
                                        // none here; showGallery adds it instead.
                                        addRunningMan(bean, i == dataArray.length() - 1);
                                    }
                                } else {
                                    LogUtils.e("Nutrition365", "addTestData--code-Run---查询失败>"+code);
                                }
                            } catch (Exception e) {
                                LogUtils.e("Nutrition365", e);
                            }
                        }
                        handler.sendEmptyMessage(MSG_LOAD_GALLERY);

                    }
                });
    }

    /**
     * Appends one year entry and, after the last one, the current user's entry.
     */
    private void addRunningMan(RunningManBean bean, boolean isLastSelfData) {
        galleryBeans.add(bean);
        if (isLastSelfData) {
            addSelfBean();
        }
    }

    private void addSelfBean() {
        // Built from stepNum, nowTime and timeText, with the other four arguments empty.
        RunningManBean bean = new RunningManBean("", "", "", stepNum, "", nowTime, timeText);
        galleryBeans.add(bean);
    }

    /**
     * Applies the ranking result to the list and the user header. rootLayout is null until
     * initViews has run, so a message arriving earlier does nothing.
     */
    protected void refreshUi() {
        if (rootLayout == null) {
            return;
        }
        // An empty result hides the whole swipe container; the spinner is not turned off on this
        // path.
        if (rankingBeans == null || rankingBeans.size() == 0) {
            hideRankingList();
        } else {
            swipeRefresh.setRefreshing(false);
            // The first non-empty result creates the adapter and wraps it in the header/footer
            // adapter; later results only notify, since the adapter shares rankingBeans.
            if (rankingAdapter == null) {
                showRankingList();
                rankingAdapter = new Running_rankingAdapter(getActivity(), rankingBeans);

                //包装RecyclerView
                headerAdapter = new HeaderAndFooterRecyclerViewAdapter(rankingAdapter);
                rankingList.setAdapter(headerAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }

        // Each row click opens the profile screen for that row's user id.
        if (rankingAdapter != null) {
            rankingAdapter.setOnItemClickListener(new Running_rankingAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, RunningManBean data) {
                    Intent intent = new Intent(getActivity(), UserInformation_2Activity.class);
                    intent.putExtra("userid", data.getUserId());
                    startActivity(intent);

                }
            });
        }

        //显示当前用户的排名信息
        Glide.with(ViewUtil.getContext()).load(faceUrl)
                .centerCrop().placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).placeholder(R.mipmap.ic_default)
                .fitCenter().into(headImage);
        // Level and run count default to "0" when the user's own row never headed a fresh list.
        if (level == null) {
            level = "0";
        }
        if (runCount == null) {
            runCount = "0";
        }
        rankingNumView.setText(level);
        // Without a user name, the fixed prefix plus the user id is shown.
        if (DataManager.getUserName() != null && !"".equals(DataManager.getUserName())) {
            nameView.setText(DataManager.getUserName());
        } else {
            nameView.setText("樱桃客" + DataManager.getUserId());
        }
        runningNumView.setText(runCount);
        rankingNumView.setText(level);


    }

    /**
     * 跑步榜
     */
    private void loadRanking() {
        // Asks for the board of the day before today at the current page.
        String dateStr = DateUtils.formatDateAfterDays(-1, "yyyy-MM-dd");
        ServiceEngine.getInstance().getApiShare()
                .queryRunBoard(DataManager.getUserId(), "" + page, dateStr, "24", new ResponseHandler() {
                    @Override
                    public void onResponse(int responseCode, String response, JSONObject jsonObject) {
                        try {
                            if (responseCode == 200) {
                                int code = jsonObject.getInt("code");
                                if (code == 1000) {
                                    // A first-page response replaces the list rather than
                                    // appending to it.
                                    if (page == 1) {
                                        rankingBeans.clear();
                                    }
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    LogUtils.e("Nutrition365", "addTestData--Ranking---查询成功>"+jsonObject.toString());
                                    if (dataArray.length() > 0) {

                                        if (page == 1) {
                                            // Removing before adding keeps exactly one
                                            // registration of the scroll listener after each first
                                            // page.
                                            rankingList.removeOnScrollListener(scrollListener);
                                            rankingList.addOnScrollListener(scrollListener);
                                        }
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        RunningManBean bean = GsonTools.fromJson(dataArray.get(i).toString(),
                                                RunningManBean.class);
                                        //第一条为当前用户时 单独显示
                                        if (DataManager.getUserId().equals(bean.getUserId()) && i == 0 && rankingBeans.size() == 0) {
                                            runCount = bean.getRunCount();
                                            level = bean.getLevel();
                                            faceUrl = bean.getFaceUrl();
                                        } else {
                                            rankingBeans.add(bean);
                                        }
                                    }
                                } else {
                                    LogUtils.e("Nutrition365", "addTestData--code-Ranking---查询失败>" + code);
                                }
                            }
                            // Sent even on a non-200 status or a code other than 1000, so
                            // refreshUi still runs; an exception before this line sends it from the
                            // catch block instead.
                            handler.sendEmptyMessage(MSG_LOAD_RANKING);
                        } catch (Exception e) {
                            LogUtils.e("Nutrition365", e);
                            handler.sendEmptyMessage(MSG_LOAD_RANKING);
                        }

                    }
                });
    }

    public boolean hasMore = true;

    /**
     * What value for messages from the year callback that tell the handler to run showGallery.
     */
    private static final int MSG_LOAD_GALLERY = 1100000;
    /**
     * A Handler made without a Looper is bound to the thread that creates the fragment. Both
     * network callbacks post here so that refreshUi and showGallery run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_GALLERY:
                    showGallery();
                    break;
                case MSG_LOAD_RANKING:
                    refreshUi();
                    break;
            }
        }
    };
    private boolean spareFlag = false;

    private OnRunDetectionData dataListener;

    /**
     * Returns early when the view is gone or the fragment is detached. With no year entries, it
     * still adds the self entry so the gallery is never empty.
     */
    private void showGallery() {
        if (rootLayout == null || !isAdded() || getActivity() == null) {
            return;
        }
        if (galleryBeans.size() == 0) {
            addSelfBean();
        }
        setupGallery();
    }

    /**
     * A new adapter is made on each call and the last item, the self entry after the year data, is
     * selected.
     */
    private void setupGallery() {
        galleryAdapter = new PhysicalRunningGalleryAdapter(getActivity(), galleryBeans);

        gallery.setAdapter(galleryAdapter);

        if (galleryBeans != null && galleryBeans.size() > 0) {
            gallery.setSelection(galleryBeans.size() - 1);
            galleryAdapter.setSelectedPosition(galleryBeans.size() - 1);
        }
        galleryAdapter.notifyDataSetChanged();

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                galleryAdapter.setSelectedPosition(position);

                // The listener gets the selected entry, the run count of the last gallery entry
                // and the adapter's description of the selection.
                RunningManBean runDataBean = galleryBeans.get(position);
                if (dataListener != null) {
                    LogUtil.i("desc", galleryAdapter.getSelectedDesc());
                    dataListener.onRunDataSelected(runDataBean, galleryBeans.get
                            (galleryBeans.size() - 1).getRunCount(), galleryAdapter
                                                           .getSelectedDesc());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Passes the current row count along with the Loading state, unlike the other footer methods.
     */
    public void showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), rankingList,
                                  rankingBeans.size(), LoadingFooter.State.Loading, null);
    }

    public void showNormalFooter() {
        RecyclerViewStateUtils.setFooterViewState(rankingList, LoadingFooter.State.Normal);
    }

    public void showTheEndFooter() {
        RecyclerViewStateUtils.setFooterViewState(rankingList, LoadingFooter.State.TheEnd);
    }

    public void showNetworkErrorFooter() {
        RecyclerViewStateUtils.setFooterViewState(rankingList, LoadingFooter.State.NetWorkError);
    }

    /**
     * Shows the swipe container unless views are not yet bound; refreshUi calls this when it first
     * creates the adapter.
     */
    public void showRankingList() {
        if (swipeRefresh == null) {
            return;
        }
        if (swipeRefresh.getVisibility() != View.VISIBLE) {
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the swipe container, and with it the list and spinner, when a ranking result has no
     * rows.
     */
    public void hideRankingList() {
        if (swipeRefresh.getVisibility() != View.GONE) {
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_physical_run_health;
    }

    /**
     * Empties the gallery data when the view goes away; initViews creates a new list for the next
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        galleryBeans.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives gallery selections; the second argument is the run count of the last gallery entry.
     */
    public interface OnRunDetectionData {
        void onRunDataSelected(RunningManBean data, String allSumYearData, String selectedDesc);
    }

    /**
     * The listener may stay null; gallery selections are then only recorded in the adapter.
     */
    public void setDataListener(OnRunDetectionData dataListener) {
        this.dataListener = dataListener;
    }
}
