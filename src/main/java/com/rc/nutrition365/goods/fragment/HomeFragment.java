/*
 * Drives a home screen built from a ListView with an inflated header, a sticky horizontal classify
 * RecyclerView, and paged goods. The header holds a function grid, a banner, a topic line and
 * eight classify icon slots. initViews injects views, registers with EventBus and binds header
 * widgets. loadData creates the classify lists and adapter, then starts separate network requests
 * whose handlers refill shared lists in place and notify adapters; the classify requests wait for
 * the first layout. setListeners uses objects made in both of those methods, so it must run after
 * them. It wires clicks and a scroll listener that tracks row heights to fade the title bar, show
 * the sticky bar and page in goods. Pull-to-refresh reruns every load from page 1.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.ThirdlyWebViewActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.GuessYouLikeAdapter;
import com.rc.nutrition365.goods.adapter.HomeClassifyRvAdapter;
import com.rc.nutrition365.goods.adapter.HomeFragmentAdapter;
import com.rc.nutrition365.goods.adapter.HomeFragmentItemAdapter;
import com.rc.nutrition365.goods.bean.CategoryGoodsBean;
import com.rc.nutrition365.goods.bean.ClassifyBean;
import com.rc.nutrition365.goods.bean.HomeFragmentInfoBean;
import com.rc.nutrition365.goods.bean.ItemBean;
import com.rc.nutrition365.goods.ui.AllCategoryActivity;
import com.rc.nutrition365.goods.ui.ClassifyDetailsActivity;
import com.rc.nutrition365.goods.ui.CombinationGoodsActivity;
import com.rc.nutrition365.goods.ui.GroupBuyingActivity;
import com.rc.nutrition365.goods.ui.SupermarketActivity;
import com.rc.nutrition365.goods.ui.VIPActivity;
import com.rc.nutrition365.goods.ui.YingHuaSuanActivity;
import com.rc.nutrition365.goods.utils.ExamineLoginSkipUtils;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.helper.view.MyLinearLayoutManger;
import com.rc.nutrition365.home.activity.SearchResultNewActivity;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.home.bean.Topic;
import com.rc.nutrition365.home.view.UiUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.lib.utils.StringUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.nutrition365.activity.NearbyActivity;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyBGABanner.Adapter {
    private static final String TAG = "HomeFragment";
    private static final int SECOND_REQUEST_CODE = 2;
    private ArrayList<BannerItem> bannerItems = new ArrayList<>();
    private HomeFragmentAdapter homeAdapter;
    private ArrayList<String> bannerTitles = new ArrayList<>();
    private ArrayList<HomeFragmentInfoBean> infoBeans = new ArrayList<>();
    /**
     * Ids of the eight header icon slots. refreshClassifyIcons fills slot i from homeClassifies
     * entry i and hides slots past the list's end, so at most eight home classifies appear.
     */
    private int[] classIconIds = {R.id.iv_cla_1, R.id.iv_cla_2, R.id.iv_cla_3, R.id.iv_cla_4, R.id.iv_cla_5, R.id.iv_cla_6, R.id.iv_cla_7, R.id.iv_cla_8};
    private String userId;
    /**
     * One-based page number sent to getLikeGoodsList. onRefresh resets it to 1; page 1 replaces
     * goodsList, later pages append.
     */
    private int pageIndex = 1;
    private ArrayList<CategoryGoodsBean> goodsList = new ArrayList<>();
    /**
     * Item count of the last goods page received. The scroll listener asks for another page only
     * when this equals the page size 24, so a shorter page stops paging until a refresh.
     */
    private int lastPageSize = 0;
    /**
     * True while a goods page request is waiting for its response.
     */
    private boolean goodsLoading = false;
    /**
     * Y of the previous ACTION_MOVE seen by the list touch listener. A value of 0 is treated as no
     * previous move, so that move cannot show the back-to-top button.
     */
    private int lastTouchY = 0;
    private Dialog loadingDialog;

    MyBGABanner bannerView;
    View classRootView;
    private View headerView;
    private GridView combinationGrid;
    private GridView guessYouLikeGrid;
    private TextView guessYouLikeTitle;
    public static final int SCAN_REQUEST_CODE = 1;
    @InjectView(R.id.iv_message_main_activity)
    ImageView mIvMsgRedSpot;
    @InjectView(R.id.ll_title_bar)
    LinearLayout llTitleBar;
    @InjectView(R.id.iv_icon)
    ImageView iv_scan;
    @InjectView(R.id.tv_search)
    TextView et_search;
    @InjectView(R.id.iv_search_icon)
    ImageView mIvSearchIcon;
    @InjectView(R.id.iv_add)
    ImageView iv_msg;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout mEmptydeaultLayout;
    @InjectView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshWidget;
    private TextView topicText;
    private RelativeLayout todayTopicLayout;
    @InjectView(R.id.root)
    RelativeLayout mRoot;
    @InjectView(R.id.rv_class)
    RecyclerView mClaRv;
    @InjectView(R.id.line_header)
    View mLineHeader;
    //回到顶部按钮
    @InjectView(R.id.iv_float)
    FloatingActionButton ivBlackTopButton;
    private Topic topic;
    private HomeClassifyRvAdapter classifyAdapter;
    private ArrayList<ClassifyBean.DataBean> homeClassifies;//首页显示的分类数据
    private ArrayList<ClassifyBean.DataBean> allClassifies;//所有分类数据
    /**
     * Backing list of the sticky classify RecyclerView: a synthetic entry with id 0 first, then
     * allClassifies. Position 0 therefore opens nothing when tapped.
     */
    private ArrayList<ClassifyBean.DataBean> classifyRvData;
    private List<ClassifyBean.DataBean> classifyCacheA;
    private List<ClassifyBean.DataBean> classifyCacheB;
    private RelativeLayout firstClassifyLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        // Binds against getView(), the view from onCreateView, which was already injected there;
        // injecting again rebinds the same fields.
        ButterKnife.inject(this, getView());
        // Paired with unregister in onDestroyView; onMessageEvent receives LMEvent posts only
        // between the two calls.
        EventBus.getDefault().register(this);

        headerView = View.inflate(ViewUtil.getContext(), R.layout.item_headview_home_fragment, null);
        // The header is added before setAdapter, which older ListView versions require. It also
        // makes the header row position 0 of the list.
        listview.addHeaderView(headerView);

        // The load handlers fill infoBeans and goodsList in place and then notify this adapter,
        // instead of handing it new lists.
        homeAdapter = new HomeFragmentAdapter(getActivity(), infoBeans, goodsList);
        listview.setAdapter(homeAdapter);

        bindHeaderViews(headerView);

        setupRefresh();
        // setListeners installs a second touch listener with the same return value; whichever is
        // set later replaces the other. Returning true while refreshing consumes the touch, so the
        // list does not scroll during a refresh.
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeRefreshWidget.isRefreshing();
            }
        });

        // Starts hidden; the touch listener in setListeners shows it on a downward finger move.
        ivBlackTopButton.hide();
    }

    private void setupRefresh() {
        swipeRefreshWidget.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary), ViewUtil.getColor(R.color.colorAccent), ViewUtil.getColor(R.color.colorPrimaryDark));
        swipeRefreshWidget.setOnRefreshListener(this);
    }

    /**
     * Looks up header widgets from the inflated header. The topic layout and text are taken from
     * rootView, not from the header view passed in.
     */
    private void bindHeaderViews(View view) {
        List<ItemBean> items = buildHomeFunctionItems();
        combinationGrid = (GridView) view.findViewById(R.id.gridView);
        HomeFragmentItemAdapter adapter = new HomeFragmentItemAdapter(ViewUtil.getContext(), R.layout.item, items);
        combinationGrid.setAdapter(adapter);

        bannerView = (MyBGABanner) view.findViewById(R.id.homefragment_banner);
        todayTopicLayout = (RelativeLayout) rootView.findViewById(R.id.rl_today_topic);
        topicText = (TextView) rootView.findViewById(R.id.tv_toppic);

        classRootView = view.findViewById(R.id.rl_cla_root);
        // Container of the first icon slot; its click handler in setListeners opens homeClassifies
        // entry 0.
        firstClassifyLayout= (RelativeLayout) view.findViewById(R.id.rl_cla_one);
    }

    /**
     * Requests the "home" classify list, replaces homeClassifies in place and redraws the icon
     * slots. A parse exception or a non-200 status hides the whole classify area. A 200 status
     * with a code other than 1000 leaves the list and area unchanged.
     */
    private void loadHomeClassify() {
        ServiceEngine.getInstance().getApiShop().getClassifyList("home", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                if (statusCode == 200) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {
                            ClassifyBean classifyBean = GsonTools.fromJson(jsonObject.toString(), ClassifyBean.class);
                            homeClassifies.clear();
                            homeClassifies.addAll(classifyBean.getData());
                            refreshClassifyIcons();
                        }
                    } catch (Exception e) {
                        if (classRootView != null) {
                            classRootView.setVisibility(View.GONE);
                        }
                        Logger.e(e.getMessage());
                    }
                } else {
                    if (classRootView != null) {
                        classRootView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Requests the full classify list and rebuilds the sticky recycler's data from it. Exceptions
     * are only logged, so a failed response keeps the previous lists.
     */
    private void loadAllClassify() {
        ServiceEngine.getInstance().getApiShop().getClassifyList("all", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                try {
                    if (statusCode == 200) {
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {
                            ClassifyBean classifyBean = GsonTools.fromJson(jsonObject.toString(), ClassifyBean.class);
                            allClassifies.clear();
                            allClassifies.addAll(classifyBean.getData());
                            // Entries with classify id 0 are dropped while walking by index. The
                            // recycler list below adds its own id-0 entry in front.
                            for (int i = 0; i < allClassifies.size(); i++) {
                                if (allClassifies.get(i).getClassifyId() == 0) {
                                    allClassifies.remove(i);
                                }
                            }

                            // classifyAdapter is created in loadData. The null check skips the
                            // recycler update when no adapter exists yet.
                            if (classifyAdapter != null ){
                                classifyRvData.clear();
                                // Position 0 of the recycler is this synthetic entry; the item
                                // click listener starts no activity for position 0.
                                ClassifyBean.DataBean data = new ClassifyBean.DataBean(0,"","","推荐","");
                                classifyRvData.add(data);
                                classifyRvData.addAll(allClassifies);
                                classifyAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * mRoot is nulled by ButterKnife.reset in onDestroyView, so the check skips work after the
     * view is gone. Each slot with a matching entry is shown, tagged, given an image and a click
     * listener; each slot past the list end is hidden. With 5 home classifies, slots 0 to 4 show
     * and slots 5 to 7 go GONE.
     */
    private void refreshClassifyIcons() {
        if (mRoot != null && homeClassifies != null) {
            classifyCacheB.clear();
            classifyCacheA.clear();
            // The area is made visible only when entries exist. An empty list leaves its
            // visibility as it was and hides all eight slots.
            if (homeClassifies.size() != 0) {
                if (classRootView != null) {
                    classRootView.setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < classIconIds.length; i++) {
                ImageView classIcon = (ImageView) headerView.findViewById(classIconIds[i]);
                if (i < homeClassifies.size()) {
                    classIcon.setVisibility(View.VISIBLE);
                    // The tag carries the slot index that the click listener reads back, so one
                    // listener shape serves every slot.
                    classIcon.setTag(i);
                    ImageLoadProxy.displayImage(homeClassifies.get(i).getImgUrl(), classIcon, R.mipmap.goods_duf);

                    // The casts require slot 0's layout params to be RelativeLayout params and the
                    // other slots' to be LinearLayout params; any other parent type throws
                    // ClassCastException.
                    if (i != 0) {
                        ImageLoadProxy.displayImage(homeClassifies.get(i).getImgUrl(), classIcon, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // Height becomes view width times the bitmap's height/width ratio,
                                // keeping the image's aspect. A 200x100 bitmap in a 300 px wide
                                // view gives 0.5 × 300 = 150 px. A view not yet measured has width
                                // 0 and gets height 0.
                                float scale = ((loadedImage.getHeight() * 1.0f) / (loadedImage.getWidth() * 1.0f));
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                                layoutParams.height = (int) (1.0 * scale * (view.getWidth()));
                                view.setLayoutParams(layoutParams);
                            }
                        });
                    } else {
                        ImageLoadProxy.displayImage(homeClassifies.get(i).getImgUrl(), classIcon, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                float scale = ((loadedImage.getHeight() * 1.0f) / (loadedImage.getWidth() * 1.0f));
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                layoutParams.height = (int) (1.0 * scale * (view.getWidth()));
                                view.setLayoutParams(layoutParams);
                            }
                        });
                    }

                    classIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the slot index from the tag. Id 0 opens the all-category
                            // screen with allClassifies; any other id opens the detail screen with
                            // the id as a string and the name.
                            int index = (Integer) v.getTag();
                            ClassifyBean.DataBean bean = homeClassifies.get(index);
                            if (bean.getClassifyId() == 0) {
                                startActivity(AllCategoryActivity.createIntent(allClassifies));
                            } else {
                                startActivity(ClassifyDetailsActivity.newIntent(bean.getClassifyId()+"", bean.getName()));
                            }
                        }
                    });
                } else {
                    classIcon.setVisibility(View.GONE);
                }
            }
            classifyAdapter.notifyDataSetChanged();
        } else {
            if (classRootView != null) {
                classRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs each name in R.array.home_fragment_name with the icon id at the same index. The array
     * must not be longer than the four icon ids, or iconIds[i] throws.
     */
    private List<ItemBean> buildHomeFunctionItems() {
        String[] functionNames = getResources().getStringArray(R.array.home_fragment_name);
        int[] iconIds = {R.mipmap.icon1, R.mipmap.icon2, R.mipmap.icon3, R.mipmap.vip};
        List<ItemBean> list = new ArrayList<>();
        for (int i = 0; i < functionNames.length; i++) {
            ItemBean topItemBean = new ItemBean();
            topItemBean.setImageId(iconIds[i]);
            topItemBean.setName(functionNames[i]);
            list.add(topItemBean);
        }
        return list;
    }

    /**
     * Creates the classify lists and recycler adapter before any request starts, because the
     * response handlers and refreshClassifyIcons use them without creating them.
     */
    @Override
    protected void loadData() {
        allClassifies = new ArrayList<>();
        homeClassifies = new ArrayList<>();
        classifyCacheA = new ArrayList<>();
        classifyCacheB = new ArrayList<>();
        classifyRvData = new ArrayList<>();

        classifyAdapter = new HomeClassifyRvAdapter(ViewUtil.getContext(), classifyRvData);
        MyLinearLayoutManger manager = new MyLinearLayoutManger(getActivity());
        // Lays out the sticky classify bar horizontally, with overscroll effects turned off.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mClaRv.setLayoutManager(manager);
        mClaRv.setAdapter(classifyAdapter);
        mClaRv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Cached for loadHomeInfo only; loadGoodsList reads DataManager.getUserId() on each call
        // instead.
        userId = DataManager.getUserId();

        refreshMsgRedDot();

        loadTopic();
        loadBanners();
        // The two classify requests wait for the classify area's first global layout. The listener
        // removes itself at once, so they start only once from here. By then the icon views have
        // measured widths for the height calculation in refreshClassifyIcons.
        classRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                classRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadHomeClassify();
                loadAllClassify();
            }
        });
        loadHomeInfo();
        loadGoodsList();
    }

    /**
     * Does nothing without a user id, which leaves goodsLoading false and lastPageSize unchanged.
     * Otherwise it requests page pageIndex with 24 items and the fixed category "999".
     * goodsLoading stays true until the response arrives, which keeps the scroll listener from
     * asking for the same next page twice.
     */
    private void loadGoodsList() {
        if (!TextUtils.isEmpty(DataManager.getUserId())) {
            goodsLoading = true;
            ServiceEngine.getInstance().getApiShop().getLikeGoodsList(DataManager.getUserId(), pageIndex, 24, "999", new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                    goodsLoading = false;
                    try {
                        if (statusCode == 200) {
                            int code = jsonObject.getInt("code");
                            if (1000 == code) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A refresh sets pageIndex to 1, so that response clears the list.
                                // Each later full page appends 24 more rows.
                                if (pageIndex == 1) {
                                    goodsList.clear();
                                }
                                // Taken from the raw array length before parsing. A page of fewer
                                // than 24 items stops further paging.
                                lastPageSize = jsonArray.length();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CategoryGoodsBean goodsBean = GsonTools.fromJson(jsonArray.get(i).toString(), CategoryGoodsBean.class);
                                    goodsList.add(goodsBean);
                                }

                                if (homeAdapter != null) {
                                    homeAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught. A non-200 status or another code changes
                        // nothing except clearing goodsLoading.
                        Logger.d(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * On the first call, inflates a footer grid 1000 dp high that shares goodsList and adds it to
     * the list. Later calls only notify that grid's adapter; nothing happens without the root view
     * or an activity.
     */
    private void addGuessYouLikeFooter() {
        if (mRoot != null && getActivity() != null) {
            if (guessYouLikeAdapter == null) {
                View footView = View.inflate(getActivity(), R.layout.item_style_6_home_fragment, null);
                guessYouLikeGrid = (GridView) footView.findViewById(R.id.gridview_style_6_home_fragment);
                ViewGroup.LayoutParams gridParams = guessYouLikeGrid.getLayoutParams();
                gridParams.height = ViewUtil.dp2px(1000);
                guessYouLikeGrid.setLayoutParams(gridParams);
                guessYouLikeTitle = (TextView) footView.findViewById(R.id.tv_title_goods_item);
                guessYouLikeTitle.setText("猜你喜欢456");
                guessYouLikeTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(SupermarketActivity.createIntent("999", "猜你喜欢"));
                    }
                });
                guessYouLikeAdapter = new GuessYouLikeAdapter(getActivity(), goodsList);
                guessYouLikeGrid.setAdapter(guessYouLikeAdapter);

                listview.addFooterView(footView);
            } else {
                guessYouLikeAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 显示加载状态
     */
    private void showLoading() {
        // Hides both the empty layout and the list while home info loads. A response handler must
        // later show one of them again.
        if (mEmptydeaultLayout != null && listview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误状态
     */
    private void showError() {
        // Puts the shared empty layout in place of the list, with the error string and image.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && listview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
            mEmptySrc.setImageResource(R.mipmap.ic_empty);
        }
    }

    /**
     * 显示为空状态
     */
    private void showEmpty() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Same layout as showError with a different text; the image is left as it was.
        if (mEmptydeaultLayout != null && listview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            mErrorMessage.setText("商品为空");
        }
    }

    /**
     * 隐藏空状态
     */
    private void hideEmptyState() {
        // Shows the list again and hides the empty layout, dismissing the dialog only when both
        // views are still bound.
        if (mEmptydeaultLayout != null && listview != null) {
            mEmptydeaultLayout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Subscribe
    public void onMessageEvent(LMEvent myEvent) {
        switch (myEvent.getEventType()) {
            case 1000024:
                SharedPreferencesUtil.put(getActivity(), "newmsg", true);
                refreshMsgRedDot();
                break;
            case 1000039:
                SharedPreferencesUtil.put(getActivity(), "newmsg", false);
                refreshMsgRedDot();
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求首页数据
     */
    public void loadHomeInfo() {
        // showLoading hides the list, so every response path below must end in hideEmptyState,
        // showEmpty or showError. Rows with code 1000 show the list; code 1000 with no rows shows
        // empty; any other code, a non-200 status or an exception shows the error view.
        showLoading();
        ServiceEngine.getInstance().getApiShare().queryCategoryGoodsV2(userId, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                if (statusCode == 200) {
                    try {
                        int code = jsonObject.getInt("code");
                        Logger.d(jsonObject.toString());
                        // Cleared once the code is read, whatever its value, so a non-1000
                        // response leaves the list empty.
                        infoBeans.clear();
                        if (code == 1000) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HomeFragmentInfoBean bean = GsonTools.fromJson(jsonArray.get(i).toString(), HomeFragmentInfoBean.class);
                                infoBeans.add(bean);
                            }
                            if (infoBeans.size() == 0) {
                                showEmpty();
                            } else {
                                hideEmptyState();
                            }
                        } else {
                            showError();
                        }
                    } catch (Exception e) {
                        // The net result is the error view: hideEmptyState makes the list visible
                        // and showError hides it again.
                        hideEmptyState();
                        showError();
                        Logger.e(e.getMessage());
                    }
                } else {
                    hideEmptyState();
                    showError();
                }

                // Runs on every path, so the refresh spinner always stops after a response.
                finishRefresh();
            }
        });
    }

    /**
     * swipeRefreshWidget is null after onDestroyView's reset, so a late response touches no
     * released views. Notifying here redraws rows from infoBeans.
     */
    private void finishRefresh() {
        if (swipeRefreshWidget != null) {
            swipeRefreshWidget.setRefreshing(false);
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Skips responses that arrive after the views are reset. Only the first element of "data"
     * becomes the topic. An empty array or parse error is swallowed and keeps the previous topic.
     * The topic line shows only with non-empty text, wrapped in '#': "abc" becomes "#abc#".
     */
    private void loadTopic() {
        ServiceEngine.getInstance().getApiShare().queryTopic(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                if (mRoot != null) {
                    try {
                        if (statusCode == 200) {
                            int code = jsonObject.getInt("code");
                            if (code == 1000) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                topic = GsonTools.fromJson(jsonArray.get(0).toString(), Topic.class);
                            }
                        }
                    } catch (Exception e) {

                    }

                    if (todayTopicLayout != null && topicText != null) {
                        if (topic != null && topic.getTopic() != null && !TextUtils.isEmpty(topic.getTopic())) {
                            todayTopicLayout.setVisibility(View.VISIBLE);
                            topicText.setText("#" + topic.getTopic() + "#");
                        } else {
                            todayTopicLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds new lists that keep only items with a non-empty codeName, the image URL
     * fillBannerItem loads. The fields are swapped only when at least one item survives, so a
     * failed or empty response keeps the old banners. refreshBanner runs whatever the outcome.
     */
    private void loadBanners() {
        ServiceEngine.getInstance().getApiShare().queryBannerList("museum", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                if (mRoot != null) {
                    try {
                        if (statusCode == 200) {

                            int code = jsonObject.getInt("code");
                            if (code == 1000) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() != 0) {
                                    ArrayList<BannerItem> items = new ArrayList<BannerItem>();
                                    ArrayList<String> titles = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        BannerItem bannerItem = GsonTools.fromJson(jsonArray.get(i).toString(), BannerItem.class);
                                        if (!TextUtils.isEmpty(bannerItem.getCodeName())) {
                                            items.add(bannerItem);
                                            titles.add(bannerItem.title);
                                        }
                                    }
                                    if (items.size() > 0 && titles.size() == items.size()) {
                                        bannerItems = items;
                                        bannerTitles = titles;
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                    refreshBanner();
                }
            }
        });
    }

    /**
     * Height is an integer 3/7 of screen width: 1080 px gives 1080 × 3 / 7 = 462. The cast
     * requires the banner's parent to give it RelativeLayout params.
     */
    private void refreshBanner() {
        if (bannerView != null) {
            RelativeLayout.LayoutParams bannerViewLayoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
            bannerViewLayoutParams.height = UiUtils.getScreenWidth(ViewUtil.getContext()) * 3 / 7;
            bannerView.setLayoutParams(bannerViewLayoutParams);

            if (bannerItems == null || bannerItems.size() == 0) {
                bannerView.setVisibility(View.GONE);
            } else {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setAdapter(this);
                if (bannerItems.size() == 1) {
                    // A single item does not auto-play.
                    bannerView.setAutoPlayAble(false);
                }
                if (bannerItems.size() != 0) {
                    bannerView.setData(bannerItems, bannerTitles);
                }
            }

            // The fragment is the banner adapter, supplying each page's image through
            // fillBannerItem.
            bannerView.setAdapter(this);
        }
    }

    @Override
    protected void setListeners() {
        ivBlackTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to row 0, the header, and hides the button.
                listview.setSelection(0);
                ivBlackTopButton.hide();
            }
        });

        setupCombinationClicks();
        setupBannerClicks();

        topicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Each of these clicks passes its own action number (9 to 13 here) and payload
                    // to ExamineLoginSkipUtils.
                    ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), topic, 9);
                }
            }
        });

        headerView.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), allClassifies, 10);
            }
        });

        getView().findViewById(R.id.rl_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 11);
            }
        });

        getView().findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 12);
            }
        });

        iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 13);
            }
        });

        // Measures banner and header heights once after their first layout. The scroll listener
        // uses bannerHeight as the fade range and headerHeight as the sticky bar threshold; both
        // are 0 until measured.
        bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bannerHeight = bannerView.getHeight();
            }
        });
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                headerHeight = headerView.getHeight();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when the last visible position is the list's last item, the
                // last page was full and no request is pending. With 24 rows loaded and
                // lastPageSize 24, pageIndex goes to 2.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (lastPageSize == 24 && !goodsLoading) {
                        pageIndex++;
                        loadGoodsList();
                    }
                }

                // A last visible position of 0 means only the header row is on screen.
                if (view.getLastVisiblePosition() == 0) {
                    ivBlackTopButton.hide();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the current first row's height and top under its position, then derives
                // the total scroll offset from those records.
                scrollFirstVisible = firstVisibleItem;
                View itemFirstView = view.getChildAt(0);
                int scrollY = 0;
                if (itemFirstView != null) {
                    ItemRecod itemRecod = (ItemRecod) itemRecords.get(scrollFirstVisible);
                    if (itemRecod == null) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = itemFirstView.getHeight();
                    itemRecod.top = itemFirstView.getTop();
                    itemRecords.append(scrollFirstVisible, itemRecod);

                    scrollY = computeScrollY();
                    LogUtils.debug(TAG, "getScrollY:" + scrollY);

                    Bitmap search_icon = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_search_white);
                    new BitmapDrawable(search_icon);
                    if (scrollY <= 0) {
                        llTitleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        iv_scan.setImageResource(R.mipmap.scan_white);
                        iv_msg.setImageResource(R.mipmap.message_white);
                        mIvSearchIcon.setImageResource(R.mipmap.ic_search_white);
                        et_search.setTextColor(Color.argb(255, 255, 255, 255));
                    } else if (scrollY > 0 && scrollY <= bannerHeight) {
                        // Unreachable while bannerHeight is 0, because scrollY must be above 0 and
                        // at most bannerHeight, so the division never sees zero. With bannerHeight
                        // 400: scrollY 300 gives alpha 191.25, which is at least 150, so the bar
                        // uses alpha 191. scrollY 100 gives 63.75, so it uses 150 − 63.75 → 86.
                        float scale = (float) scrollY / bannerHeight;
                        float alpha = (255 * scale);
                        iv_scan.setImageResource(R.mipmap.scan_white);
                        iv_msg.setImageResource(R.mipmap.message_white);
                        float scaleStart = 150.0f;
                        if (alpha >= scaleStart) {
                            llTitleBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            et_search.setTextColor(Color.argb((int) alpha, 178, 178, 178));
                            mIvSearchIcon.setColorFilter(Color.argb((int) alpha, 178, 178, 178));
                        } else {
                            llTitleBar.setBackgroundColor(Color.argb((int) (scaleStart - alpha), 255, 255, 255));
                            et_search.setTextColor(Color.argb((int) (scaleStart - alpha), 178, 178, 178));
                            mIvSearchIcon.setColorFilter(Color.argb((int) (scaleStart - alpha), 255, 255, 255));
                        }
                    } else {
                        // Past the banner, the icons switch to their dark versions and text turns
                        // gray; the background keeps its last color.
                        mIvSearchIcon.setColorFilter(Color.argb(255, 178, 178, 178));
                        et_search.setTextColor(Color.argb(255, 178, 178, 178));
                        iv_msg.setImageResource(R.mipmap.msg);
                        iv_scan.setImageResource(R.mipmap.scan);
                    }
                    // Shows the sticky classify bar and its line only after scrolling past the
                    // header's height, and only once allClassifies has entries.
                    if (scrollY > headerHeight && allClassifies != null && allClassifies.size() > 0) {
                        mClaRv.setVisibility(View.VISIBLE);
                        mLineHeader.setVisibility(View.VISIBLE);
                    } else {
                        mClaRv.setVisibility(View.GONE);
                        mLineHeader.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Repeats the icon click logic for homeClassifies entry 0, doing nothing while that list
        // is empty.
        firstClassifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeClassifies != null&&homeClassifies.size()>0){
                    if (homeClassifies.get(0).getClassifyId() == 0) {
                        startActivity(AllCategoryActivity.createIntent(allClassifies));
                    } else {
                        startActivity(ClassifyDetailsActivity.newIntent(homeClassifies.get(0).getClassifyId()+"", homeClassifies.get(0).getName()));
                    }
                }
            }
        });
        classifyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Marks the tapped position selected, including the synthetic position 0, which
                // opens nothing.
                classifyAdapter.setSelectedPosition(position);
                if (position!=0) {
                    startActivity(ClassifyDetailsActivity.newIntent(classifyRvData.get(position).getClassifyId()+"", classifyRvData.get(position).getName()));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int y = (int) event.getY();
                        if (y > lastTouchY && lastTouchY != 0) {
                            ivBlackTopButton.setVisibility(View.VISIBLE);
                            ivBlackTopButton.show();
                        } else {
                            ivBlackTopButton.hide();
                        }
                        lastTouchY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }

                // Outside a refresh the ListView still handles the touch and scrolls; during a
                // refresh the touch is consumed.
                return swipeRefreshWidget.isRefreshing();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selects the synthetic first entry again whenever the fragment resumes with recycler data
        // present.
        if (classifyAdapter != null&&classifyRvData!=null&&classifyRvData.size()>0){
            classifyAdapter.setSelectedPosition(0);
        }
    }

    private int scrollFirstVisible = 0;
    /**
     * Maps list position to the last ItemRecod seen for that row. It is a raw SparseArray, so
     * reads need a cast.
     */
    private SparseArray itemRecords = new SparseArray<>(0);

    /**
     * Height and top of a row from the last time it was the first visible row.
     */
    static class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Sums the recorded heights of every row above the first visible one, then subtracts that
     * row's top. Rows 0 and 1 at 500 and 120 px with row 2 first at top −30 give 620 + 30 = 650.
     * Rows never recorded count as 0.
     */
    private int computeScrollY() {
        int temp = 0;
        for (int i = 0; i < scrollFirstVisible; i++) {
            ItemRecod itemRecod = (ItemRecod) itemRecords.get(i);
            if (itemRecod != null) {
                temp += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) itemRecords.get(scrollFirstVisible);
        if (itemRecod == null) {
            itemRecod = new ItemRecod();
        }
        return temp - itemRecod.top;
    }

    /**
     * Estimates scroll offset as if every row had the first visible row's height: position 3,
     * height 100 and top −20 give 320.
     */
    public int getListScrollY() {
        View c = listview.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }


    private void refreshMsgRedDot() {
        if (mIvMsgRedSpot != null) {
            // Reads the "newmsg" flag, defaulting to false when it was never stored.
            boolean hasNewMsg = (Boolean) SharedPreferencesUtil.get(getActivity(), "newmsg", false);
            if (hasNewMsg) {
                mIvMsgRedSpot.setVisibility(View.VISIBLE);
            } else {
                mIvMsgRedSpot.setVisibility(View.GONE);
            }
        }
    }

    private void setupCombinationClicks() {
        // Positions 0 to 3 open screens directly, 4 to 6 go through ExamineLoginSkipUtils with the
        // position as the action number, and 7 opens NearbyActivity; any other position does
        // nothing.
        combinationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(CombinationGoodsActivity.newIntent());//组合商品
                        break;
                    case 1:
                        startActivity(GroupBuyingActivity.createIntent());//拼团
                        break;
                    case 2:
                        startActivity(YingHuaSuanActivity.createIntent("100", "必买"));
                        break;
                    case 3:
                        startActivity(VIPActivity.createIntent());
                        break;
                    case 4:
                        ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 4);
                        break;
                    case 5:
                        ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 5);
                        break;
                    case 6:
                        ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), null, 6);
                        break;
                    case 7:
                        Intent intent = new Intent(getActivity(), NearbyActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void setupBannerClicks() {
        bannerView.setOnItemClickListener(new MyBGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(MyBGABanner banner, View view, Object model, int position) {
                // The position indexes bannerItems, so it relies on the banner showing the same
                // list refreshBanner passed to setData.
                String url = bannerItems.get(position).getLinkUrl();
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(), url, 8);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields, which the response handlers check through mRoot or
        // swipeRefreshWidget before touching views.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Filled by the layout listeners in setListeners; 0 until the first layout.
     */
    private int bannerHeight = 0;
    private int headerHeight = 0;
    private GuessYouLikeAdapter guessYouLikeAdapter;

    @Override
    public void fillBannerItem(MyBGABanner banner, View view, Object model, int position) {
        // Each model is a BannerItem from setData, and the view must be an ImageView; its codeName
        // is loaded as the image.
        if (model != null && ((BannerItem) model).getCodeName() != null) {
            ImageLoadProxy.displayImage(((BannerItem) model).getCodeName(), (ImageView) view, R.mipmap.message_empty_big);
        }
    }

    @Override
    public void onRefresh() {
        // Reruns every loader. The classify requests run at once here rather than waiting for
        // layout.
        loadTopic();
        loadBanners();
        loadHomeInfo();
        loadHomeClassify();
        loadAllClassify();
        // Reset before loadGoodsList so the response clears goodsList and starts from page 1.
        pageIndex = 1;
        loadGoodsList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only SCAN_REQUEST_CODE with RESULT_OK; any other result does nothing. A result
        // starting with "http" (which includes "https") is parsed as a URL. A malformed URL is
        // only printed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_REQUEST_CODE:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        LogUtils.debug(TAG, result);
                        if (!TextUtils.isEmpty(result)) {
                            if (result.startsWith("http")) {
                                try {
                                    URL url = new URL(result);
                                    String host = url.getHost();
                                    if (isMallHost(host)) {
                                        Logger.d(result);
                                        startActivity(WebViewActivity.createIntent(result, null, null));
                                    } else {
                                        startActivity(ThirdlyWebViewActivity.getStartIntent(result, null, null));
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Non-link text is used only if StringUtils.isNumeric accepts
                                // it. A 6-character code is bound while the user has no bind code;
                                // anything else becomes a goods search.
                                if (StringUtils.isNumeric(result)) {
                                    String recommendUserId = DataManager.getInstance().getAccountInfo().getRecommendUserId();
                                    // "123456" binds when no recommend id is stored; "1234567", or
                                    // any numeric code once an id exists, opens a goods search.
                                    if (result.length() == 6 && TextUtils.isEmpty(recommendUserId)) {
                                        bindVerifyCode(result);
                                    } else {
                                        startActivity(SearchResultNewActivity.newIntent("type_goods", result));
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Lowercases with Locale.ROOT so the device locale cannot change the letters compared. Matches
     * the exact host or any subdomain; the leading dot in the suffix keeps "xmall.example" from
     * matching while "shop.mall.example" does.
     */
    private static boolean isMallHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("mall.example") || h.endsWith(".mall.example");
    }

    /**
     * On code 1000, stores the scanned code as the local recommend user id, so later 6-digit scans
     * go to search instead. Other codes show a toast; a non-200 status does nothing.
     */
    private void bindVerifyCode(final String scnanCode) {
        ServiceEngine.getInstance().getApiCommon().bindInviteCode(DataManager.getUserId(), scnanCode, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                if (statusCode == 200) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1000) {
                            //更改本地验证码数据和二维码里的验证码一致
                            DataManager.getInstance().getAccountInfo().setRecommendUserId(scnanCode);
                            ToastUtils.show(getActivity(), "绑定成功");
                        } else {
                            ToastUtils.show(getActivity(), "验证码已经无效");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injects as soon as the base class has created the view, before returning it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        return view;
    }
}
