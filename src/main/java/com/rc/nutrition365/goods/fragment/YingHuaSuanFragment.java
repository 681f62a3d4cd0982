/*
 * Shows the goods of one category as a pull-to-refresh list with a header image, loading them from
 * the shop API 24 at a time, page by page. onCreateView injects the views, enables pulling in both
 * directions, sends the first request and installs the listeners. Pulling down resets page to 1
 * and pulling up advances it. Each reply either fills the shared goods list and updates the
 * adapter, or switches between the loading dialog, list, empty and error states, rolling page back
 * when a later page fails. Callbacks check mRoot so that they do nothing after onDestroyView has
 * cleared the views.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.goods.adapter.YinghHuaSuanAdapter;
import com.rc.nutrition365.goods.bean.CategoryGoodsBean;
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

public class YingHuaSuanFragment extends AbstractAppFragment {

    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.empty)
    FrameLayout mEmptydeaultLayout;
    @InjectView(R.id.root)
    FrameLayout mRoot;

    /**
     * Created once, by addHeaderImage, when the adapter is first built; later replies only reload
     * its picture.
     */
    private ImageView headerImage;
    private MyBGABanner bannerView;

    /**
     * Created lazily by showLoading and reused. Every show method dismisses it if it is showing.
     */
    private Dialog loadingDialog;

    private ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    private ArrayList<String> bannerTitles = new ArrayList<String>();
    /**
     * The same list object is handed to the adapter, so adding to or clearing it and then calling
     * notifyDataSetChanged changes what the list shows.
     */
    private ArrayList<CategoryGoodsBean> goods = new ArrayList<CategoryGoodsBean>();
    private YinghHuaSuanAdapter goodsAdapter;

    private String categoryId;
    /**
     * One-based page number sent with each request. When a later page fails, it is decremented
     * again so the next pull-up asks for the same page: page 3 fails, page becomes 2, and the next
     * pull-up requests 3 again.
     */
    private int page = 1;
    private String labelName;
    /**
     * Header image URL from the most recent non-empty reply, read by updateListView and
     * addHeaderImage.
     */
    private String imageUrl;

    /**
     * The id goes into the arguments under "categoryid", which is the key loadFirstPage reads
     * back, so it survives re-creation of the fragment.
     */
    public static YingHuaSuanFragment newInstanceForCategory(String categoryId) {
        YingHuaSuanFragment f = new YingHuaSuanFragment();

        Bundle bundle = new Bundle();
        bundle.putString("categoryid", categoryId);
        f.setArguments(bundle);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_group_buy, null);
        ButterKnife.inject(this, view);
        // Views must be injected and the pull mode set first, because loadFirstPage already sends
        // the first request, and showLoading touches the injected views.
        setupPullMode();
        loadFirstPage();
        setupRefreshListener();
        return view;
    }

    /**
     * Only installs the pull-down and pull-up listeners.
     */
    private void setupRefreshListener() {
        // OnRefreshListener2 gives separate callbacks for the two pull directions, which Mode.BOTH
        // in setupPullMode enables.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes requestGoods show the loading state and makes a
                // successful reply clear goods before refilling it.
                page = 1;
                requestGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reply for this page is appended to goods.
                page++;
                requestGoods();
            }
        });
    }

    private void loadFirstPage() {
        // 获取分组id
        Bundle bundle = getArguments();
        // Without arguments, categoryId stays null and the request is still sent with it.
        if (bundle != null) {
            categoryId = bundle.getString("categoryid");
        }
        requestGoods();
    }

    private void requestGoods() {
        // Only the first page hides everything behind the loading dialog. Later pages show only
        // the pull indicator.
        if (page == 1) {
            showLoading();
        }
        // The second argument is the page size, 24 items.
        ServiceEngine.getInstance().getApiShop().getCategoryGoods(page, 24, categoryId,
                new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject rawJsonResponse) {
                        // 此时mRoot为空，说明该Fragment已经执行了onDestroyView方法。
                        if(mRoot == null){
                            return;
                        }
                        // Two checks decide success: HTTP status 200, then the app-level "code"
                        // field equal to 1000.
                        if (statusCode == 200) {
                            try {
                                int responseCode = rawJsonResponse.getInt("code");
                                if (1000 == responseCode) {
                                    JSONObject object = rawJsonResponse.getJSONObject("data");
                                    // The data counts as empty when it is "{}" or has an empty
                                    // labelName. A missing labelName makes getString throw, which
                                    // leads to the error branch below.
                                    if ("{}".equals(object.toString()) || TextUtils.isEmpty(object.getString("labelName"))) {
                                        if (page == 1) {
                                            // showListView dismisses the loading dialog, and
                                            // showEmptyView then hides the list again, so the
                                            // empty layout is what ends up visible.
                                            showListView();
                                            showEmptyView();
                                        }
                                    } else {
                                        labelName = object.getString("labelName");
                                        imageUrl = object.getString("imageUrl");
                                        // A reply without a "goods" array throws here and is
                                        // handled as an error.
                                        JSONArray jsonArray = object.getJSONArray("goods");
                                        if (page == 1) {
                                            // Cleared only for page 1, so pull-up pages append
                                            // after the existing items.
                                            goods.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each array element is turned back into a JSON string
                                            // and parsed by Gson into a bean.
                                            CategoryGoodsBean bean = GsonTools.fromJson(jsonArray.get(i).toString(), CategoryGoodsBean.class);
                                            goods.add(bean);
                                        }
                                        if (page == 1) {
                                            // A first page that parsed correctly but has no items
                                            // shows the empty image instead of the list.
                                            if (goods.size() == 0) {
                                                showEmptyView();
                                            } else {
                                                showListView();
                                            }
                                        }
                                    }
                                } else {
                                    if (page == 1) {
                                        showListView();
                                        showErrorView();
                                    } else {
                                        // Undo the increment from pull-up so the failed page is
                                        // requested again next time.
                                        page--;
                                    }
                                }
                            } catch (JSONException e) {
                                if (page == 1) {
                                    showListView();
                                    showErrorView();
                                } else {
                                    page--;
                                }
                                Logger.e(e.getMessage());
                            }
                            // Reached for every 200 reply, including one that failed to parse. For
                            // other status codes, the adapter is not touched and only the refresh
                            // indicator is completed.
                            updateListView();
                        } else {
                            if (page == 1) {
                                showListView();
                                showErrorView();
                            } else {
                                page--;
                            }
                            // updateListView is skipped on this path, so the refresh indicator has
                            // to be completed here.
                            listview.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Finishes the refresh indicator, then builds the adapter and header on the first call or only
     * refreshes them on later calls.
     */
    private void updateListView() {
        // 此时mRoot为空，说明该Fragment已经执行了onDestroyView方法。
        if (mRoot == null ||listview==null) {
            return;
        }
        listview.onRefreshComplete();
        if (goodsAdapter == null) {
            // The adapter wraps the shared goods list instead of a copy.
            goodsAdapter = new YinghHuaSuanAdapter(getActivity(), goods);
            listview.setAdapter(goodsAdapter);
            // The header is added only once; later replies reload its image from the latest
            // imageUrl.
            addHeaderImage();
        } else {
            goodsAdapter.notifyDataSetChanged();
            // With an empty imageUrl, the header keeps whatever image it had.
            if (headerImage != null && !TextUtils.isEmpty(imageUrl)) {
                Glide.with(ViewUtil.getContext()).load(imageUrl).centerCrop().placeholder(R.mipmap.goods_duf).crossFade().into(headerImage);
            }
        }
    }

    private void setupPullMode() {
        // Both directions must be enabled for the pull-up paging in setupRefreshListener to fire.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views, which makes pending reply callbacks return early on the mRoot
        // check.
        ButterKnife.reset(this);
    }

    private void addHeaderImage() {
        headerImage = new ImageView(getActivity());
        // Full screen width, with height width*3/7. Multiplying first keeps integer precision:
        // 1080 wide gives 3240/7 = 462 pixels high.
        AbsListView.LayoutParams expandableParams = new AbsListView.LayoutParams(UiUtils.getScreenWidth(getActivity()), UiUtils.getScreenWidth(getActivity()) * 3 / 7);
        headerImage.setLayoutParams(expandableParams);
        // The header goes on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        listview.getRefreshableView().addHeaderView(headerImage);
        // Without a URL yet, the header is added blank and only filled by a later reply.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(ViewUtil.getContext()).load(imageUrl).centerCrop().placeholder(R.mipmap.goods_duf).crossFade().into(headerImage);
        }
    }

    /**
     * Hides both the list and the empty/error layout, so only the dialog is visible while the
     * first page loads.
     */
    private void showLoading() {
        mEmptydeaultLayout.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
        loadingDialog.show();
    }

    private void showEmptyView() {
        // Dismissing comes before the null check so the dialog closes even if the views were
        // already reset.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || listview == null || mErrorMessage == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.GONE);
        // Empty and error states share one layout and differ only in the image and whether the
        // message text is shown.
        mEmptySrc.setImageResource(R.mipmap.activity_no_start);
    }

    /**
     * Used on success and also just before the empty or error view, which then override its
     * visibility changes.
     */
    private void showListView() {
        mEmptydeaultLayout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showErrorView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || listview == null || mErrorMessage == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        // Same layout as the empty state, but with the error text made visible and a different
        // image.
        mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
        mErrorMessage.setVisibility(View.VISIBLE);
        mEmptySrc.setImageResource(R.mipmap.ic_empty);
    }
}
