/*
 * Shows search results for a keyword as a paged grid of goods, 24 items per request. newInstance
 * stores the keyword in the arguments. onCreateView injects the views, builds an adapter over the
 * shared goods list and sends the first query, and the pull listener asks for later pages. Each
 * successful response replaces the list on page 1 or appends to it on later pages. Page-1
 * responses also choose among the loading dialog, the grid and an empty or error panel. The page
 * field is shared by requests and callbacks, and it is stepped back when a later page fails.
 */
package com.rc.nutrition365.home.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.goods.utils.Goodsutils;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.HeaderGridView;
import com.rc.nutrition365.home.bean.SearchGoodBean;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *         用于搜索结果
 */
public class GoodsSearchResultFragment extends AbstractAppFragment {
    /**
     * Key under which newInstance stores the search keyword and setupAdapterAndLoad reads it back.
     */
    public static final String KEYWORD_ARG = "keyword";
    /**
     * Backing list handed to the adapter. Responses clear it on page 1 and append to it otherwise,
     * and finishLoading notifies the adapter afterwards.
     */
    private ArrayList<SearchGoodBean> goods = new ArrayList<SearchGoodBean>();
    /**
     * Page sent with the next query, starting at 1. Pull-up increments it and a failed later page
     * decrements it: if page 2 fails, page returns to 1 and the next pull-up asks for 2 again.
     */
    private int page=1;
    private String keyword;
    /**
     * Created on the first showLoading and reused after that. Every show method dismisses it if it
     * is showing.
     */
    private Dialog loadingDialog;
    @InjectView(R.id.gv)
    PullToRefreshGridView mGridview;
    @InjectView(R.id.head_view)
    FrameLayout mHeadView;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.empty)
    FrameLayout mEmptydeaultLayout;
    @InjectView(R.id.root)
    LinearLayout mRoot;
    private CommonAdapter adapter;


    /**
     * Puts the keyword in the arguments bundle, where setupAdapterAndLoad looks for it. A fragment
     * created without arguments never sends a query.
     */
    public static GoodsSearchResultFragment newInstance(String keyword) {
        GoodsSearchResultFragment fragement = new GoodsSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD_ARG, keyword);
        fragement.setArguments(bundle);
        return fragement;
    }

@Nullable
@Override
public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
    // Inflated without a parent. The @InjectView fields stay null until the injection on the next
    // line fills them.
    View view=View.inflate(getActivity(), R.layout.gridview_layout,null);
    ButterKnife.inject(this,view);
        // initViews must run before setupAdapterAndLoad, because the adapter built there takes the
        // activity field that initViews assigns, and all three need the views injected on the line
        // above.
        initViews();
        setupAdapterAndLoad();
        setupPaging();

    return view;
}
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the injected fields, as onDestroyView also does. finishLoading and the show
        // methods rely on those nulls to skip view work.
        ButterKnife.reset(this);

        }
    /**
     * This only wires paging. Pull-down resets to page 1, so the next response
     * replaces the list. Pull-up moves to the next page, so the response is appended.
     */
    private void setupPaging() {
        mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                page = 1;
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                page++;
                loadGoods();
            }
        });
    }

    private void setupAdapterAndLoad() {

        // Each cell shows the small image, using goods_duf until it loads, the name and the price
        // after a ¥ sign, and hides tv_jijiangshangying. Tapping a cell opens goods detail with
        // the milk flag, the id as a string and the name.
        adapter = new CommonAdapter<SearchGoodBean>(activity, R.layout.item_style6_gv_home_fragment, goods) {
            @Override
            protected void convert(ViewHolder holder, final SearchGoodBean bean, int position) {
                ImageView imageView = holder.getView(R.id.iv_goods_icon_content);
                Logger.e("" + ViewUtil.getImageUrl(bean.getSmallimg()));
                ImageLoadProxy.displayImage(bean.getSmallimg(), imageView, R.mipmap.goods_duf);
                TextView goodNameTv = (TextView) holder.getView(R.id.tv_goods_name);

                goodNameTv.setText("" + bean.getName());
                TextView goodsPriceTv = (TextView) holder.getView(R.id.tv_price);
                goodsPriceTv.setText("¥" + DataUtils.formatPrice(bean.getSellPrice() + ""));
                holder.getView(R.id.tv_jijiangshangying).setVisibility(View.GONE);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Goodsutils.openGoodsDetail(GoodsSearchResultFragment.this.getActivity(), bean.getIsMilk(), bean.getGoodsid() + "", bean.getName());

                    }
                });
            }
        };

        mGridview.setAdapter(adapter);

        // The keyword is read after the adapter is attached, so the first page fills a list the
        // grid already displays. Without arguments, no query is sent and keyword stays null.
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString(KEYWORD_ARG);
            loadGoods();
        }
    }

    private void loadGoods() {
        // Only page 1 shows the blocking dialog and hides the grid. Later pages rely on the pull
        // indicator alone.
        if (page == 1) {
            showLoading();
        }
        // Requests 24 items. The callback reads the page field when the response arrives.
        ServiceEngine.getInstance().getApiShare().queryGoodsList(keyword, page, 24, new ResponseHandler() {

            @Override
            public void onResponse(int statusCode, String errString, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        // Only code 1000 takes this branch. Any other code goes to the else branch
                        // below.
                        if(1000==response.getInt("code")) {
                            JSONArray array = response.getJSONArray("data");
                            // The list is cleared only after a successful response, so old results
                            // stay visible while the request runs.
                            if (page == 1) {
                                goods.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                SearchGoodBean bean = GsonTools.fromJson(array.get(i).toString(), SearchGoodBean.class);

                                goods.add(bean);
                            }
                            // Visibility changes only for page 1. An appended page that returns no
                            // items adds nothing and leaves the grid as it is.
                            if (page == 1) {
                                if (goods.size() == 0) {
                                    showEmpty();
                                } else {
                                    showGrid();
                                }
                            }
                        }else {
                            // On page 1 the list has not been cleared, so earlier results stay and
                            // the grid is shown if there are any.
                            if (page == 1) {
                                if (goods.size() == 0) {
                                    showEmpty();
                                } else {
                                    showGrid();
                                }
                            } else {
                                page--;
                            }
                        }
                    } catch (Exception e) {
                        // When parsing fails on page 1, the error panel is shown: showGrid closes
                        // the dialog, then showError hides the grid again. On a later page, the
                        // page number is rolled back.
                        if (page == 1) {
                            showGrid();
                            showError();
                        } else {
                            page--;
                        }
                    }
                    // Runs on every path, so the pull indicator stops and the adapter redraws.
                    finishLoading();
                } else {
                    if (page == 1) {
                        showGrid();
                        showError();
                    } else {
                        page--;
                    }
                    finishLoading();
                }
            }
        });
    }

    private void finishLoading() {
        // mRoot is non-null only while the views are injected. After a reset, a late response
        // changes the list but touches no view.
        if (mRoot != null) {
            mGridview.onRefreshComplete();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initViews() {
        // activity is an inherited field. It is set here because the adapter constructor in
        // setupAdapterAndLoad takes it.
        activity = getActivity();
        mGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
    private void showLoading() {
        // The dialog appears only while getUserVisibleHint is true. Otherwise the previous panels
        // stay until the response calls a show method.
        if (mEmptydeaultLayout != null && mGridview != null
                && mErrorMessage != null&&getUserVisibleHint()) {
            mEmptydeaultLayout.setVisibility(View.GONE);
            mGridview.setVisibility(View.GONE);
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "搜索中...");
            }
            loadingDialog.show();
        }
    }

    /**
     * 通过setVisibility(View.GONE)或setVisibility(View.VISIBLE);属性来显示对应的view
     */
    private void showEmpty() {
        // Shows the empty panel with the no-results text and the ic_empty image.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && mGridview != null
                && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            mGridview.setVisibility(View.GONE);
            mErrorMessage.setText("没有找到相关商品");
            mEmptySrc.setImageResource(R.mipmap.ic_empty);
        }
    }

    private void showGrid() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Needs only the panel and the grid, because it leaves the message text untouched.
        if (mEmptydeaultLayout != null && mGridview != null) {
            mEmptydeaultLayout.setVisibility(View.GONE);
            mGridview.setVisibility(View.VISIBLE);
        }
    }

    private void showError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && mGridview != null
                && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            mGridview.setVisibility(View.GONE);
            // Same panel as showEmpty, but with the text from R.string.error_string.
            mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
            mEmptySrc.setImageResource(R.mipmap.ic_empty);
        }
    }
}
