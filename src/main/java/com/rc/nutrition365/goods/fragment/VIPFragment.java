/*
 * Shows a pull-to-refresh grid of goods below a header that holds the user's gift count, sort
 * controls and links. When the view is created, the grid and header are set up first, and then
 * user info is requested. Only the response to that request starts the first goods load. Pulls and
 * sort taps load goods again, with page reset to 1 or moved up by one. Each goods response that
 * passes the view and request-id checks is merged into goodsList, the list given to the adapter.
 * refreshViews then stops the refresh spinner, redraws the grid and writes the gift count. The
 * page, sortType and goodsRequestId fields tie these callbacks together.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.account.activity.WebViewHideTitleActivity;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.bean.UserInfoBean;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.VIPGoodsAdapter;
import com.rc.nutrition365.goods.bean.CategoryGoodsBean;
import com.rc.nutrition365.helper.aliplay.Base64;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.HeaderGridView;
import com.rc.nutrition365.home.activity.CardCouponsActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPFragment extends AbstractAppFragment {
    /**
     * The four view fields are set by ButterKnife.inject in onCreateView and set back to null by
     * ButterKnife.reset in onDestroyView, which is why the callbacks below test them for null.
     */
    @InjectView(R.id.gridview_vip_fragment)
    PullToRefreshGridView gridview;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.empty)
    FrameLayout mEmptydeaultLayout;
    private Dialog loadingDialog;
    private View headerView;
    /**
     * Set in createHeadView. refreshViews writes the gift count here. ButterKnife.reset does not
     * clear it.
     */
    private TextView giftCountView;
    /**
     * Null when the user-info request fails, its JSON cannot be parsed or its code is not 1000.
     * refreshViews then shows 0.
     */
    private UserInfoBean userInfo;
    private VIPGoodsAdapter adapter;
    /**
     * The adapter is built on this list object, so loadGoods changes it in place rather than
     * replacing it.
     */
    private ArrayList<CategoryGoodsBean> goodsList = new ArrayList<>();
    /**
     * One-based page number sent with each goods request. A failed later page steps it back: page
     * 3 failing leaves 2, so the next pull-up asks for 3 again.
     */
    private int page = 1;
    /**
     * Either "" (default order), "gprice" or "lprice", set by the header's sort taps and sent with
     * every goods request.
     */
    private String sortType = "";
    /**
     * Goes up by one for each goods request, so only the latest request's response is applied.
     */
    private int goodsRequestId;

    public static AbstractAppFragment newInstance() {
        return new VIPFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The fragment manager attaches the returned view itself.
        View view = View.inflate(ViewUtil.getContext(), R.layout.fragment_vip, null);
        ButterKnife.inject(this, view);
        // initGridView has to run before any response arrives, because it creates the header that
        // holds giftCountView, which refreshViews writes to.
        initGridView();
        initData();
        setupRefreshListener();
        return view;
    }

    private void setupRefreshListener() {
        gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Pull-down starts again from page 1. goodsList is cleared only when that response
                // brings goods.
                page = 1;
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Pull-up asks for the next page. loadGoods steps page back if the response is not
                // 200.
                page++;
                loadGoods();
            }
        });
    }

    private void initData() {
        // Resets paging and sort before the user-info request, which then starts the first goods
        // load.
        page = 1;
        sortType = "";
        loadUserInfo();
    }

    /**
     * Both arguments are the current user id. The first goods load starts only from here, once
     * the user-info response arrives.
     */
    private void loadUserInfo() {
        ServiceEngine.getInstance().getApiCommon().queryUserInfo(DataManager
                .getUserId(), DataManager
                .getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                // Every branch ends in loadGoods, so the grid loads even when user info is missing
                // or invalid.
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        userInfo = gson.fromJson(jsonObject.toString(), UserInfoBean.class);
                        if (userInfo.getCode() != 1000) {
                            userInfo = null;
                        }
                        loadGoods();
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                        userInfo = null;
                        loadGoods();
                    }
                } else {
                    loadGoods();
                }
            }
        });
    }

    private void loadGoods() {
        // Pre-increment gives this request an id that matches goodsRequestId until another
        // loadGoods call runs. For example, a pull-down (id 4) followed by a sort tap (id 5) means
        // the response to 4 is ignored.
        final int requestId = ++goodsRequestId;
        ServiceEngine.getInstance().getApiShop().getCategoryGoodsSorted(page, 24, "10", sortType, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                // gridview is null after onDestroyView, so a response that arrives after the view
                // is gone is dropped. A response to a request that a newer one replaced is also
                // dropped.
                if (gridview != null && requestId == goodsRequestId) {
                    if (statusCode == 200) {
                        try {
                            // getInt and the other JSON getters throw JSONException when a key is
                            // missing. The catch below logs it, and refreshViews still runs.
                            int code = jsonObject.getInt("code");
                            if (1000 == code) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                // A data object of "{}" or an empty labelName is treated as having
                                // no goods, and goodsList is left as it was. isEmpty is evaluated
                                // only when data is not "{}".
                                if ("{}".equals(jsonObject2.toString()) || TextUtils.isEmpty(jsonObject2.getString("labelName"))) {
                                    if (page == 1) {
                                        goodsList.size();
                                    }
                                } else {
                                    JSONArray jsonArray = jsonObject2.getJSONArray("goods");
                                    // Page 1 clears the list only after the data has proved
                                    // non-empty, so its items replace the old ones. Later pages
                                    // append: 5 items plus a page of 3 gives 8.
                                    if (page == 1) {
                                        goodsList.clear();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each array element is turned back into JSON text and
                                        // parsed into a CategoryGoodsBean one at a time.
                                        CategoryGoodsBean goodsBean = GsonTools.fromJson(jsonArray.get(i).toString(), CategoryGoodsBean.class);
                                        goodsList.add(goodsBean);
                                    }
                                    if (page == 1) {
                                        goodsList.size();
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            if (page == 1) {
                            }
                            Logger.e(e1.getMessage());
                        }
                        // Runs for every 200 response, including ones whose code is not 1000, so
                        // the refresh spinner always stops.
                        refreshViews();
                    } else {
                        if (page == 1) {
                        } else {
                            // Only later pages step back. Page 1 stays at 1.
                            page--;
                        }
                        refreshViews();
                    }
                }
            }
        });
    }

    /**
     * Hides both the empty layout and the grid while the dialog shows. The dialog is created on
     * first use and reused after that.
     */
    private void showLoading() {
        if (mEmptydeaultLayout != null && gridview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
            }
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the dialog if it is showing, then shows the empty layout with the no-goods image
     * and no message text.
     */
    private void showEmptyView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && gridview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.GONE);
            mEmptySrc.setImageResource(R.mipmap.good_no_added);
        }
    }

    /**
     * Shows the grid and hides the empty layout. mErrorMessage is not needed for this, so it is
     * not tested.
     */
    private void showGridView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && gridview != null) {
            mEmptydeaultLayout.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like showEmptyView, but it also shows the error string and uses the ic_empty image.
     */
    private void showErrorView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && gridview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
            mErrorMessage.setVisibility(View.VISIBLE);
            mEmptySrc.setImageResource(R.mipmap.ic_empty);
        }
    }

    /**
     * gridview is null once the view is destroyed, and the null check makes this a no-op then.
     */
    private void refreshViews() {
        if (gridview != null) {
            gridview.onRefreshComplete();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (userInfo != null && userInfo.getData() != null) {
                // The + "" passes a String, so setText never treats the count as a resource id.
                giftCountView.setText(userInfo.getData().getGiftCount() + "");
            } else {
                giftCountView.setText("0");
            }
        }
    }

    private void initGridView() {
        // 0.5 dp gaps, converted to pixels, between grid cells in both directions.
        gridview.getRefreshableView().setHorizontalSpacing(ViewUtil.dp2px(0.5f));
        gridview.getRefreshableView().setVerticalSpacing(ViewUtil.dp2px(0.5f));
        // BOTH turns on pull-down and pull-up, which call the two listener methods set up in
        // setupRefreshListener.
        gridview.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new VIPGoodsAdapter(getActivity(), goodsList);
        // createHeadView also assigns giftCountView and wires every header control.
        gridview.getRefreshableView().addHeaderView(createHeadView());
        gridview.setAdapter(adapter);
    }

    private View createHeadView() {
        headerView = View.inflate(ViewUtil.getContext(), R.layout.item_vip_headview, null);
        giftCountView = (TextView) headerView.findViewById(R.id.tv_cart_number);
        final TextView sortDefaulText = (TextView) headerView.findViewById(R.id.tv_sort_default);
        final TextView sortPriceText = (TextView) headerView.findViewById(R.id.tv_sort_price);
        final ImageView sortPriceIcon = (ImageView) headerView.findViewById(R.id.iv_sort_price);
        headerView.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewUtil.getContext(), CardCouponsActivity.class));
            }
        });
        headerView.findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gift-certificate rules page in the title-less web view, with the title
                // passed as the last argument.
                startActivity(WebViewHideTitleActivity.newIntentWithTitle("http://shop.example:8086/product/nutri365/document/GiftCertificateRules.html", null, null, "礼品券规则"));
            }
        });
        headerView.findViewById(R.id.tv_get_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds {"fromuserid": <user id>}, Base64-encodes its bytes, then URL-encodes the
                // result. This keeps characters such as '+', '/' or '=' that Base64 text may
                // contain from breaking the p query value.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fromuserid", DataManager.getUserId());
                    String params = Base64.encode(jsonObject.toString().getBytes());
                    params = URLEncoder.encode(params, "UTF-8");
                    startActivity(WebViewActivity.createIntent("http://shop.example:8086/product/nutri365/html/Recharge.html?p=" + params, null, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        headerView.findViewById(R.id.tv_sort_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping default order when it is already active does nothing, so no extra
                // request is sent.
                if (!"".equals(sortType)) {
                    sortType = "";
                    sortDefaulText.setTextColor(getResources().getColor(R.color.bg_tab_select));
                    sortPriceText.setTextColor(getResources().getColor(R.color.c333333));
                    sortPriceIcon.setImageResource(R.mipmap.sort_def);
                    page = 1;
                    loadGoods();
                }
            }
        });
        headerView.findViewById(R.id.ll_sort_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPriceText.setTextColor(getResources().getColor(R.color.bg_tab_select));
                sortDefaulText.setTextColor(getResources().getColor(R.color.c333333));
                page = 1;
                // The first tap, or a tap from default order, picks "gprice". Each later tap
                // alternates: gprice → lprice → gprice.
                if ("gprice".equals(sortType)) {
                    sortType = "lprice";
                    sortPriceIcon.setImageResource(R.mipmap.lprice);
                } else {
                    sortType = "gprice";
                    sortPriceIcon.setImageResource(R.mipmap.gprice);
                }
                loadGoods();
            }
        });
        return headerView;
    }

    /**
     * The reset sets the four view fields to null. Responses still in flight then find gridview
     * null and drop their results.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
