/*
 * Shows a paged list of group-buy goods with a banner header, plus a once-per-second clock that
 * the list adapter uses for its times. onCreateView binds the views, builds the adapter and the
 * banner header, starts the clock and the first banner and list requests, and then wires pull-down
 * to reload page 1 and the banners and pull-up to load the next page. Network callbacks write into
 * goodsList and banners and switch among the loading, list, empty and error states. They check
 * mRoot first, because ButterKnife.reset nulls it once the view is destroyed while a request may
 * still be pending.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.goods.adapter.GroupBuyAdapter;
import com.rc.nutrition365.goods.bean.GroupBuyingGoodsBean;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.MyBGABanner;
import com.rc.nutrition365.home.bean.BannerItem;
import com.rc.nutrition365.home.view.UiUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyingFragment extends AbstractAppFragment implements MyBGABanner.Adapter {

    @InjectView(R.id.listview)
    PullToRefreshListView listview;

    private GroupBuyAdapter adapter;

    private long timestamp;
    private Dialog loadingDialog;

    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.empty)
    FrameLayout mEmptydeaultLayout;
    // 顶部轮播图
    private ArrayList<BannerItem> banners = new ArrayList<>();
    private ArrayList<String> bannerTitles = new ArrayList<>();
    @InjectView(R.id.root)
    FrameLayout mRoot;


    private ArrayList<GroupBuyingGoodsBean> goodsList = new ArrayList<>();
    /**
     * Ticks once per second: it adds 1000 ms to timestamp, passes the value to the adapter,
     * schedules the next tick and redraws the list. The loop keeps itself going by re-posting
     * message 0, so it runs until onDestroy removes the pending messages. initData clears any
     * earlier message first so that only one loop runs.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The clock counts forward from the last known time instead of rereading the device
            // clock, so after loadGroupBuys stores a server timestamp, later ticks count on from
            // server time.
            timestamp += 1000;
            adapter.setCurrentTime(timestamp);

            timerHandler.sendEmptyMessageDelayed(0, 1000);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * 1-based page number for getGroupBuyList. On page 1 the response replaces goodsList; on
     * later pages it appends.
     */
    private int page = 1;

    /**
     * Used only for the first page: it hides both the list and the empty/error layout while the
     * dialog shows, and the dialog is created once and reused.
     */
    private void showLoading() {
        mEmptydeaultLayout.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
        loadingDialog.show();
    }

    private void showEmpty() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // These fields are null after onDestroyView's ButterKnife.reset, so a late network
        // callback closes the dialog and returns here.
        if (mEmptydeaultLayout == null || listview == null || mErrorMessage == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.GONE);
        mEmptySrc.setImageResource(R.mipmap.activity_no_start);
    }

    private void showList() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || listview == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误状态
     */
    private void showErrorState() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || listview == null || mErrorMessage == null) {
            return;
        }
        // Reuses the empty layout but shows the error text and a different image, so the empty and
        // error states differ only in the message visibility and the picture.
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
        mErrorMessage.setVisibility(View.VISIBLE);
        mEmptySrc.setImageResource(R.mipmap.ic_empty);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views must be injected before initAdapter touches listview, and the
        // adapter must exist before initData sets it on the list and starts the clock.
        View view = View.inflate(getActivity(), R.layout.fragment_group_buy, null);
        ButterKnife.inject(this, view);
        initAdapter();
        initData();
        setupRefresh();
        return view;
    }

    private void setupRefresh() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to the first page, so the list response replaces goodsList, and
                // it reloads the banners too.
                page = 1;
                loadGroupBuys();
                loadBanners();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page. loadGroupBuys moves page back by one if that
                // request fails, so the next pull-up retries the same page.
                page++;
                loadGroupBuys();
            }
        });
    }

    private void initAdapter() {
        adapter = new GroupBuyAdapter(getActivity(), goodsList);
        // BOTH enables pull-down and pull-up, and the listener in setupRefresh handles each of
        // them.
        listview.setMode(PullToRefreshBase.Mode.BOTH);

        initBannerView();
    }


    MyBGABanner banner;

    private void initBannerView() {
        // 添加 HeaderView
        View headerView = View.inflate(getActivity(), R.layout.item_banner, null);
        // The banner sits in a list header, so it scrolls with the goods and appears above the
        // first goods row.
        listview.getRefreshableView().addHeaderView(headerView);
        banner = (MyBGABanner) headerView.findViewById(R.id.bb_handpick_banner);

        // 轮播图高度按屏幕宽度的 3/7 设置
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // This is integer math: on a 1080-pixel-wide screen, 1080 * 3 = 3240, and 3240 / 7 gives a
        // height of 462 pixels.
        params.height = UiUtils.getScreenWidth(getActivity()) * 3 / 7;
        banner.setLayoutParams(params);
    }


    private void initData() {
        // Seeds the clock from the device until the first list response supplies the server
        // timestamp.
        timestamp = System.currentTimeMillis();
        adapter.setCurrentTime(timestamp);
        listview.setAdapter(adapter);
        timerHandler.removeMessages(0);
        timerHandler.sendEmptyMessageDelayed(0, 1000);
        loadBanners();
        loadGroupBuys();
    }

    private void loadGroupBuys() {
        if (page == 1) {
            showLoading();
        }
        // Requests 24 items for the current page. Page 1 shows the loading dialog first, while
        // later pages rely on the pull-up indicator.
        ServiceEngine.getInstance().getApiShop().getGroupBuyList(page, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMsg, JSONObject response) {
                // mRoot is null once the view is destroyed, so the callback closes the dialog and
                // touches nothing else.
                if (mRoot == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }
                if (statusCode == 200) {
                    try {
                        if (1000 == response.getInt("code")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Server time replaces the local clock, and the timer keeps counting
                            // up from it.
                            timestamp = response.getLong("timestamp");
                            adapter.setCurrentTime(timestamp);

                            // Page 1 replaces the list and later pages append to it. The empty and
                            // list states are chosen only on page 1, so an empty later page leaves
                            // the shown list as it is.
                            if (page == 1) {
                                goodsList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GroupBuyingGoodsBean bean = GsonTools.fromJson(jsonArray.get(i).toString(), GroupBuyingGoodsBean.class);
                                goodsList.add(bean);
                            }
                            if (page == 1) {
                                if (goodsList.size() == 0) {
                                    showEmpty();
                                } else {
                                    showList();
                                }
                            }
                        } else if (page == 1) {
                            showList();
                            showErrorState();
                        } else {
                            page--;
                        }
                    } catch (JSONException e) {
                        // A parse error on page 1 ends in the error state, while on later pages
                        // the error is only logged.
                        if (page == 1) {
                            showList();
                            showErrorState();
                        }

                        Logger.e(e.getMessage());
                    }
                    // Runs after both success and parse errors, so the list shows whatever rows
                    // were added before an exception.
                    adapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        showList();
                        showErrorState();
                    } else {
                        page--;
                    }

                }
                // Stops the pull indicator after every response that reaches this point, whether
                // it succeeded or failed.
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        // Removes every pending tick so the timer loop ends with the fragment.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadBanners() {
        ServiceEngine.getInstance().getApiShare().queryBannerList("groupbuy", new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMsg, JSONObject response) {
                try {

                    if (statusCode == 200 && response.getInt("code") == 1000) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            ArrayList<BannerItem> imgs = new ArrayList<>();
                            ArrayList<String> titles = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BannerItem bean = GsonTools.fromJson(jsonArray.get(i).toString(), BannerItem.class);
                                // Items with an empty code name are skipped, because the code name
                                // is the image address that fillBannerItem loads.
                                if (!TextUtils.isEmpty(bean.getCodeName())) {
                                    imgs.add(bean);
                                    titles.add(bean.title);
                                }
                            }
                            // The previous banners stay when the response has no usable items, so
                            // a failed refresh keeps the old header.
                            if (imgs.size() > 0 && titles.size() == imgs.size()) {
                                banners = imgs;
                                bannerTitles = titles;
                            }
                        }
                    }

                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                // Called after any response, even a failure, so the header shows or hides to match
                // whatever banners holds.
                refreshBanner();
            }
        });
    }

    private void refreshBanner() {
        // Does nothing once the view is gone, because banner and mRoot belong to that view.
        if (mRoot == null ||banner == null) {
            return;
        }

        if (banners == null || banners.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);

            banner.setAdapter(this);
            // A single banner does not auto-scroll, while two or more do.
            if (banners.size() == 1) {
                banner.setAutoPlayAble(false);
            } else {
                banner.setAutoPlayAble(true);
            }

            if (banners.size() != 0) {
                banner.setData(banners, bannerTitles);
            }
        }
        banner.setAdapter(this);

    }

    @Override
    public void fillBannerItem(MyBGABanner bannerView, View v, final Object bean, int position) {
        if (bean != null) {
            if (((BannerItem) bean).getCodeName() == null) {
                return;
            }
            Glide.with(ViewUtil.getContext()).load(((BannerItem) bean).getCodeName()).centerCrop().placeholder(R.mipmap.goods_duf).crossFade().into((ImageView) v);
        }
    }


}
