/*
 * Shows one user's step history in a horizontal gallery and a paged step ranking list, with
 * pull-to-refresh, scroll-to-load and a share dialog. initData reads the target user from the
 * Intent (falling back to the signed-in user), then starts the ranking refresh and the history
 * query. Network callbacks only fill fields and lists, then send a message to messageHandler,
 * which rebuilds the gallery or the ranking view. pageIndex and hasMore are shared by onRefresh,
 * the endless scroll listener and fetchRanking, and a refresh always restarts at page 1. The share
 * icon opens a dialog whose buttons are routed back through onClick.
 */
package com.rc.nutrition365.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.RefreshLayout;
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
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.rc.nutrition365.view.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, click and load-more listener, so a single instance handles the swipe
 * gesture, the share icon and every share-dialog button.
 */
public class RunDetectionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RefreshLayout.OnLoadListener {

    /**
     * Shows rankingLevel, which updateRankingView sets to "0" when no rank has been received.
     */
    private TextView rankingNumText;

    /**
     * 排行里的头像
     */
    private CircleImageView headImage;

    /**
     * Shows relateNick from the Intent extras; the server responses never change it.
     */
    private TextView runningNameText;

    /**
     * Shows todaySteps, which is filled either by fetchRanking or by fetchTodayInfo.
     */
    private TextView runningNumText;


    /**
     * Rebuilt on every setupGallery call over the same stepItems list.
     */
    PhysicalRunningGalleryAdapter galleryAdapter; // 步数数据

    /**
     * Created lazily by the first non-empty updateRankingView call. Later calls only notify it,
     * because it holds rankingItems itself rather than a copy.
     */
    Running_rankingAdapter rankingAdapter; // 排行数据

    /**
     * Nothing in this class reads or sets it.
     */
    protected boolean isLoading;

    /**
     * 当前排行列表
     */
    private ArrayList<RunningManBean> rankingItems = new ArrayList<>();

    /**
     * 排行list
     */
    private RecyclerView rankingRecyclerView;

    /**
     * Looked up but not used afterwards; the visibility switching is applied to refreshLayout
     * instead.
     */
    private RelativeLayout rankingContentLayout;

    /**
     * 步数item
     */
    private ArrayList<RunningManBean> stepItems; // 跑步步数

    /**
     * Horizontal step history; setupGallery fills it from stepItems once the history request
     * finishes.
     */
    private CustomGallery stepGallery;

    /**
     * Wraps the ranking list. showRankingList and hideRankingList toggle its visibility, so an
     * empty ranking hides the whole swipe area.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 当前页码
     */
    private int pageIndex;

    /**
     * header和footer
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    /**
     * String form of the latest locally stored step count for dateKey. It is set only by
     * loadLocalSteps and is used by addDefaultBean.
     */
    private String stepNumber;

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss", captured once in initData and used for the
     * placeholder gallery item.
     */
    private String dateTime;

    /**
     * dateTime passed through DateUtils.formatTime. It is stored as the placeholder item's second
     * time field.
     */
    private String formattedTime;

    /**
     * Today's date as "yyyy-MM-dd", the key loadLocalSteps uses to query the local step table.
     */
    private String dateKey;

    private RunStepHistory lastStepHistory;

    private ACache cache;

    /**
     * Message id that makes messageHandler call updateRankingView. fetchRanking and fetchTodayInfo
     * send it after every response, including failed ones.
     */
    private static final int MSG_UPDATE_VIEW = 100;

    /**
     * 是否还有下一页
     */
    public boolean hasMore = true;

    /**
     * Hidden in initViews; when visible, a click opens the share dialog through onClick.
     */
    private ImageView shareButton;
    /**
     * Created anew on every showShareDialog call. The close button and every share callback
     * dismiss it, so they expect the dialog to exist by then.
     */
    private Dialog shareDialog;
    /**
     * Whose steps are shown, taken from the "userId" extra. It is also compared with ranking
     * entries to pick out this user's own row.
     */
    private String userId;
    private String source;
    /**
     * Raw strings from the server, kept for the header texts and the share link. updateRankingView
     * and onClick replace null with "0".
     */
    private String todaySteps;
    private String rankingLevel;
    private String todayTopRank;
    private String faceUrl;
    /**
     * Avatar URL passed in by the caller; the header image is always loaded from this, not from
     * faceUrl.
     */
    private String userIcon;
    private String relateNick;

    /**
     * Platform entry point used only for activities that persist across reboots. It repeats the
     * same setup sequence as the single-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(getLayoutId());
        // Views must be looked up before initData, because initData triggers refresh calls that
        // touch refreshLayout.
        initViews();
        initData();
        // Listeners are bound last; bindListeners calls a method on shareButton, which initViews
        // looks up.
        bindListeners();

    }

    protected void initViews() {
        rankingNumText = (TextView) findViewById(R.id.tv_rankingNum);
        headImage = (CircleImageView) findViewById(R.id.iv_head_img);
        runningNameText = (TextView) findViewById(R.id.iv_runningName);
        runningNumText = (TextView) findViewById(R.id.tv_runningNum);

        rankingContentLayout = (RelativeLayout) findViewById(R.id.rl_running_rangking_content);
        rankingRecyclerView = (RecyclerView) findViewById(R.id.lv_running_ranking);

        stepGallery = (CustomGallery) findViewById(R.id.gallery);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        // Created before any network call, because fetchYearSteps appends to it from its callback.
        stepItems = new ArrayList<>();

        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setVisibility(View.GONE);

        // Shows the title bar and sets its fixed title text.
        findViewById(R.id.include).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title_item)).setText("TA的步数");

        // Done last, after refreshLayout and rankingRecyclerView have been looked up.
        setupRefreshAndList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        bindListeners();

    }

    /**
     * Shows the refresh spinner and starts a load, as if the user had pulled. The spinner call is
     * posted so that it runs after the layout has been attached. onRefresh itself waits one more
     * second before it requests page 1.
     */
    protected void autoRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    private void setupRefreshAndList() {

        // Spinner colours come from the app's primary, accent and dark-primary colours.
        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent),
                ViewUtil.getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rankingRecyclerView.setLayoutManager(layoutManager);
        // This scroll listener drives paging. fetchRanking removes and re-adds it when page 1
        // comes back non-empty.
        rankingRecyclerView.addOnScrollListener(endlessScrollListener);

        refreshLayout.setOnRefreshListener(this);
    }

    protected void initData() {

        source = getIntent().getStringExtra("source");
        userId = getIntent().getStringExtra("userId");
        userIcon = getIntent().getStringExtra("userico");
        relateNick = getIntent().getStringExtra("relateNick");
        // An empty or missing "userId" extra means the signed-in user, taken from DataManager.
        if (userId == null || "".equals(userId)) {
            userId = DataManager.getUserId();
        }
        dateTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        dateKey = DateUtils.formatNow("yyyy-MM-dd");
        formattedTime = DateUtils.formatTime(dateTime, "yyyy-MM-dd HH:mm:ss");
        cache = ACache.get(ViewUtil.getContext());

        // Order matters only loosely. autoRefresh queues a delayed ranking request, while
        // fetchYearSteps starts the history request right away, so either response can arrive
        // first.
        autoRefresh();
        fetchYearSteps();

    }

    /**
     * Paging trigger. It does nothing while the ranking list is empty, which prevents a page 2
     * request before page 1 has arrived.
     */
    public EndlessRecyclerOnScrollListener endlessScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (rankingItems != null && rankingItems.size() > 0) {
                showLoadingFooter();

                // After a one-second delay it either loads the next page or flashes the "end"
                // footer. Example: with pageIndex 1 and hasMore true, it sets pageIndex to 2 and
                // calls fetchRanking. If the last page returned no rows, hasMore is false, so the
                // end footer shows for one second and then switches back to normal.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (hasMore) {
                            pageIndex++;
                            fetchRanking();
                            // The footer returns to normal as soon as the request is sent, not
                            // when the response comes back.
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

    /**
     * Reads today's stored step rows and keeps the step count of the last row returned. stepNumber
     * stays unchanged when dateKey is empty, the query fails, or no rows exist.
     */
    private void loadLocalSteps() {

        RunStepHistoryDao dao = new RunStepHistoryDao(ViewUtil.getContext());
        if (!TextUtils.isEmpty(dateKey)) {
            List<RunStepHistory> runStepHistoryList = null;
            try {
                // A database error is swallowed, so the list stays null and the size check below
                // skips it.
                runStepHistoryList = dao.queryByRunSteptime(dateKey);
            } catch (SQLException e) {
            }

            if (runStepHistoryList != null && runStepHistoryList.size() > 0) {

                stepNumber = runStepHistoryList.get(runStepHistoryList.size() - 1).getRunStepNum() + "";
            }
        }

    }


    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to that thread's looper. Network callbacks use it to hand UI work back to that thread.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    updateRankingView();
                    break;
                // Sent only by fetchYearSteps once the history response has been handled, whatever
                // the outcome.
                case 1100000:
                    onStepsLoaded();
                    break;
            }
        }
    };

    /**
     * RefreshLayout load-more callback. After a two-second delay it advances pageIndex and
     * requests that ranking page.
     */
    @Override
    public void onLoadMore() {
        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageIndex++;
                if (pageIndex != 0) {
                    fetchRanking();
                    refreshLayout.setRefreshing(false);
                } else {
                    Toast.makeText(RunDetectionActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);

    }

    /**
     * Swipe callback and the target of autoRefresh. After one second it empties rankingItems,
     * resets pageIndex to 1 and requests the first page again.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 请求数据
                rankingItems.clear();
                pageIndex = 1;
                refreshLayout.setRefreshing(false);
                fetchRanking();
            }
        }, 1000);
    }

    private boolean isSharing = false;

    /**
     * Requests this user's step history of type "year" and appends each returned entry to
     * stepItems in server order. The gallery is rebuilt only when message 1100000 arrives, so
     * nothing is drawn halfway through parsing.
     */
    private void fetchYearSteps() {
        // The date argument is the literal "2015-" followed by today's date in
        // DateUtils.SHORT_DATE_FORMAT.
        String yearTime = "2015" + "-" + DateUtils.formatDateQuietly(new Date(), DateUtils.SHORT_DATE_FORMAT);
        ServiceEngine.getInstance().getApiShare().queryRunHistory(userId, "year", yearTime, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseString, JSONObject responseData) {
                if (statusCode == 200) {
                    try {
                        int code = responseData.getInt("code");
                        // Only a body code of 1000 is parsed. Other codes and parse errors are
                        // logged, and the gallery still gets built.
                        if (code == 1000) {
                            JSONArray data = responseData.getJSONArray("data");
                            LogUtils.e("Nutrition365", "addTestData-Run----查询成功>" + responseData.toString());
                            int size = data.length();
                            for (int i = 0; i < size; i++) {
                                RunningManBean runBean = GsonTools.fromJson(data.get(i).toString(), RunningManBean.class);
                                addRunningBean(runBean, (i == size - 1));
                            }
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-Run---查询失败>" + code);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
                messageHandler.sendEmptyMessage(1100000);
            }
        });
    }

    /**
     * Fetches this user's summary for the date given by DateUtils.formatDateAfterDays(-1, ...). It
     * fills todaySteps, rankingLevel, todayTopRank and faceUrl, then asks for a header refresh.
     */
    private void fetchTodayInfo() {

        ServiceEngine.getInstance().getApiShare().queryUserRun(userId, DateUtils.formatDateAfterDays(-1, "yyyy-MM-dd"), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseString, JSONObject responseData) {
                if (statusCode == 200) {
                    try {
                        LogUtils.e("Nutrition365", "查询成功233>" + responseData.toString());
                        int code = responseData.getInt("code");
                        if (code == 1000) {
                            JSONObject data = responseData.getJSONObject("data");
                            todaySteps = data.getString("today");
                            rankingLevel = data.getString("level");
                            todayTopRank = data.getString("todayTop");
                            // Here faceUrl takes the "userico" field. It becomes the image in
                            // every share.
                            faceUrl = data.getString("userico");
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-Run---查询失败>" + code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                messageHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
            }
        });
    }

    /**
     * Appends without any check for duplicates; the isLast flag does not change the result.
     */
    private void addRunningBean(RunningManBean runBean, boolean isLast) {

        stepItems.add(runBean);

    }

    /**
     * Placeholder gallery entry used when the history comes back empty. It holds stepNumber and
     * the times captured in initData, with every other field empty.
     */
    private void addDefaultBean() {
        RunningManBean defaultBean = new RunningManBean("", "", "", stepNumber, "", dateTime, formattedTime);
        stepItems.add(defaultBean);
    }

    /**
     * 初始化排行list
     */
    protected void updateRankingView() {
        // An empty list hides the whole refresh area. Otherwise the list is shown, and the
        // adapters are created only once.
        if (rankingItems == null || rankingItems.size() == 0) {
            hideRankingList();
        } else {
            refreshLayout.setRefreshing(false);
            if (rankingAdapter == null) {
                showRankingList();
                rankingAdapter = new Running_rankingAdapter(this, rankingItems);
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(rankingAdapter);
                rankingRecyclerView.setAdapter(headerFooterAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }

        // The click listener is set again on every update. Tapping a row opens that user's
        // profile, passing the row's user id as the "userid" extra.
        if (rankingAdapter != null) {
            rankingAdapter.setOnItemClickListener(new Running_rankingAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, RunningManBean item) {

                    Intent intent = new Intent(RunDetectionActivity.this, UserInformation_2Activity.class);
                    intent.putExtra("userid", item.getUserId());
                    startActivity(intent);

                }
            });
        }

        ImageLoadProxy.displayImage(userIcon, headImage, R.mipmap.ic_default);

        // Missing values are shown as "0" in the header, and the field keeps that value
        // afterwards.
        if (rankingLevel == null) {
            rankingLevel = "0";
        }
        if (todaySteps == null) {
            todaySteps = "0";
        }
        rankingNumText.setText(rankingLevel);
        runningNameText.setText(relateNick);
        runningNumText.setText(todaySteps);
    }

    /**
     * Requests ranking page pageIndex for the date from formatDateAfterDays(-1, ...), passing "24"
     * as the fourth argument. Rows are appended to rankingItems. A non-empty page sets hasMore to
     * true, and an empty page sets it to false, which stops further paging.
     */
    private void fetchRanking() {

        String time = DateUtils.formatDateAfterDays(-1, "yyyy-MM-dd");
        ServiceEngine.getInstance().getApiShare().queryRunBoard(userId, "" + pageIndex, time, "24", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String responseString, JSONObject responseData) {
                try {
                    if (statusCode == 200) {
                        int code = responseData.getInt("code");
                        if (code == 1000) {
                            // The list is cleared again when page 1 arrives, so a slow earlier
                            // response cannot leave duplicate rows next to a fresh refresh.
                            if (pageIndex == 1) {
                                rankingItems.clear();
                            }
                            JSONArray data = responseData.getJSONArray("data");
                            LogUtils.e("Nutrition365", "addTestData--Ranking---查询成功>" + responseData.toString());
                            LogUtils.e("Nutrition365", data.length() + "***");
                            int length = data.length();
                            if (length > 0) {
                                if (pageIndex == 1) {
                                    // Removing the scroll listener before adding it keeps it
                                    // registered only once, even after repeated refreshes.
                                    rankingRecyclerView.removeOnScrollListener(endlessScrollListener);
                                    rankingRecyclerView.addOnScrollListener(endlessScrollListener);
                                }
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            for (int i = 0; i < length; i++) {
                                RunningManBean runningManBean = GsonTools.fromJson(data.get(i).toString(), RunningManBean.class);
                                // Only the very first row of a fresh list can be this user's own
                                // row, and it becomes the header data instead of a list entry.
                                // Example: page 1 returns [self, A, B], so todaySteps,
                                // rankingLevel and faceUrl come from self and the list becomes [A,
                                // B]. If self appears anywhere else, it is added as a normal row.
                                if (userId.equals(runningManBean.getUserId()) && i == 0 && rankingItems.size() == 0) {
                                    todaySteps = runningManBean.getRunCount();
                                    rankingLevel = runningManBean.getLevel();
                                    faceUrl = runningManBean.getFaceUrl();
                                } else {
                                    rankingItems.add(runningManBean);
                                }
                            }
                        } else {
                            LogUtils.e("Nutrition365", "addTestData--code-Ranking---查询失败>" + code);
                        }
                    }

                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    LogUtils.e("Nutrition365", e);
                }
                // Sent even after a failed status or an exception, so the header and the list
                // visibility are always brought up to date.
                messageHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
            }
        });
    }

    /**
     * Runs on messageHandler after the history request. It makes sure the gallery has at least one
     * item before building it.
     */
    private void onStepsLoaded() {

        if (stepItems.size() == 0) {
            addDefaultBean();
        }

        setupGallery();

    }

    /**
     * Builds a new adapter each time and selects the last, newest-appended item. Example: with 5
     * items, position 4 is selected both in the gallery and in the adapter's highlight.
     */
    private void setupGallery() {
        galleryAdapter = new PhysicalRunningGalleryAdapter(this, stepItems);
        stepGallery.setAdapter(galleryAdapter);
        if (stepItems != null && stepItems.size() > 0) {
            stepGallery.setSelection(stepItems.size() - 1);
            galleryAdapter.setSelectedPosition(stepItems.size() - 1);

        }
        galleryAdapter.notifyDataSetChanged();
        // Keeps the adapter's highlighted position in step with the gallery's selection.
        stepGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> s, View v, int position, long id) {
                galleryAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Passes the current row count so the loading footer is placed after the existing rows.
     */
    public void showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(this, rankingRecyclerView, rankingItems.size(),
                LoadingFooter.State.Loading, null);
    }

    public void showNormalFooter() {
        RecyclerViewStateUtils.setFooterViewState(rankingRecyclerView, LoadingFooter.State.Normal);
    }

    public void showTheEndFooter() {
        RecyclerViewStateUtils.setFooterViewState(rankingRecyclerView, LoadingFooter.State.TheEnd);
    }

    public void showNetworkErrorFooter() {
        RecyclerViewStateUtils.setFooterViewState(rankingRecyclerView,
                LoadingFooter.State.NetWorkError);
    }

    public void showRankingList() {
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideRankingList() {
        if (refreshLayout.getVisibility() != View.GONE) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The back arrow closes the activity; the share icon uses this activity's onClick.
     */
    protected void bindListeners() {
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.fragment_physical_run_health;
    }

    /**
     * Shared handler for the share icon and for the buttons of the share dialog. Null share values
     * are replaced first, then the share link is built with this user's id, step count, rank and
     * top record as query parameters.
     */
    @Override
    public void onClick(View v) {

        if (todaySteps == null) {
            todaySteps = "0";
        }
        if (rankingLevel == null) {
            rankingLevel = "0";
        }
        if (todayTopRank == null) {
            todayTopRank = "0";
        }
        if (faceUrl == null) {
            faceUrl = "";
        }
        String shareUrl = "http://app.example:8086/html/AppMoveShow.html?userid=" + userId + "&stepNumber="
                + todaySteps + "&ranking=" + rankingLevel + "&MaxRecord=" + todayTopRank;
        // Each platform case sends the same link with empty text and faceUrl as the image; only
        // the platform differs. The close case assumes showShareDialog has already created
        // shareDialog.
        switch (v.getId()) {
            case R.id.iv_WeiXin:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTargetUrl(shareUrl)
                        .withText("")
                        .withMedia(new UMImage(RunDetectionActivity.this, faceUrl))
                        .share();

                break;
            case R.id.iv_Tqq:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withTargetUrl(shareUrl)
                        .withText("")
                        .withMedia(new UMImage(RunDetectionActivity.this, faceUrl))
                        .share();
                break;
            case R.id.iv_close:
                shareDialog.dismiss();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.iv_WeiXin_Circle_of_friends:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .withText("").withMedia(new UMImage(RunDetectionActivity.this, faceUrl))
                        .withTargetUrl(shareUrl).share();
                break;
            case R.id.iv_Sina:
                ShareAction shareAction = new ShareAction(this);
                shareAction.setPlatform(SHARE_MEDIA.SINA);
                shareAction.setCallback(shareListener);
                shareAction.withTargetUrl(shareUrl);
                shareAction.withText("");
                shareAction.withMedia(new UMImage(RunDetectionActivity.this, faceUrl));
                shareAction.share();
                break;
        }

    }

    /**
     * Every result, error and cancel path dismisses the dialog. Only the three platforms listed
     * get a success message, which appears both as a dialog toast and as a plain toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareDialog.dismiss();
            if (platform.name().equals("WEIXIN")) {
                DialogManager.showToast(RunDetectionActivity.this, platform + "微信分享成功", 0);
                ToastUtils.show(RunDetectionActivity.this, "微信分享成功");
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                DialogManager.showToast(RunDetectionActivity.this, platform + "朋友圈分享成功", 0);
                ToastUtils.show(RunDetectionActivity.this, "朋友圈分享成功");
            } else if (platform.name().equals("SINA")) {
                DialogManager.showToast(RunDetectionActivity.this, platform + "新浪微博分享成功", 0);
                ToastUtils.show(RunDetectionActivity.this, "新浪微博分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareDialog.dismiss();
            LogUtils.info("Nutrition365", platform.name());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareDialog.dismiss();
            if (platform.name().equals("QQ")) {
                LogUtils.info("Nutrition365", platform.name());

            }
        }
    };

    /**
     * Creates a new dialog from R.layout.share_item, anchored at the bottom of the screen. Its
     * five buttons are wired after show(), once its views exist.
     */
    private void showShareDialog() {

        shareDialog = DialogManager.createLayoutDialog(RunDetectionActivity.this, R.layout.share_item, R.style.share_dialog, 1.0f);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();
        shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(this);
        shareDialog.findViewById(R.id.iv_close).setOnClickListener(this);
    }


    /**
     * Clears the shared step list when the activity is destroyed, so galleryAdapter no longer
     * holds the old items.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stepItems.clear();
    }
}
