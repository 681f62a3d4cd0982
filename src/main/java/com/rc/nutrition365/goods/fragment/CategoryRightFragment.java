/*
 * Shows the goods of one category as a paged grid with pull-to-refresh in both directions and a
 * header image above the goods. onCreateView binds the views and sets the refresh mode.
 * setupAdapter then builds the adapter over goodsList, reads the category id from the arguments
 * and starts the first loadGoods. Each response fills or extends goodsList, sets imageUrl and, on
 * page 1, picks the empty, content or error view, then ends in refreshGrid, which rebuilds the
 * header and redraws the grid. pageNum is shared by the pull listeners and the response handler.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.FixedOnActivityResultBugFragment;
import com.rc.nutrition365.goods.bean.CategoryGoodsBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.HeaderGridView;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRightFragment extends FixedOnActivityResultBugFragment {

    @InjectView(R.id.gv)
    PullToRefreshGridView mGridview;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView mErrorMessage;
    @InjectView(R.id.empty)
    FrameLayout mEmptydeaultLayout;
    @InjectView(R.id.root)
    LinearLayout mRoot;
    /**
     * Created on first use and then reused; showEmpty, showContent and showError dismiss it only
     * while it is showing.
     */
    private Dialog loadingDialog;


    /**
     * The grid's header view; updateHeaderImage replaces it with a new ImageView on every refresh,
     * so this field points at the header currently attached.
     */
    private ImageView headerImage;
    private CommonAdapter adapter;
    /**
     * The list the adapter reads from directly; loadGoods changes it in place, and the grid shows
     * the change only after refreshGrid calls notifyDataSetChanged.
     */
    private ArrayList<CategoryGoodsBean> goodsList = new ArrayList<>();
    private String categoryId;
    /**
     * Header image address from the last response that carried a non-empty classifyName; it is
     * kept across pages and read by updateHeaderImage.
     */
    private String imageUrl;
    /**
     * 1-based page sent to the server. Pull-down resets it to 1 and pull-up adds 1. A failed later
     * page takes the 1 back, so the next pull-up asks for that page again.
     */
    private int pageNum = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding must come before setRefreshMode and setupAdapter, which both use mGridview;
        // setupAdapter also starts the first load.
        View view = View.inflate(getActivity(), R.layout.fragment_category_right, null);
        ButterKnife.inject(this, view);
        setRefreshMode();
        setupAdapter();
        initExtras();
        return view;
    }

    /**
     * Stores the id under "categoryid", the key setupAdapter reads back.
     */
    public static CategoryRightFragment newInstance(String id) {
        CategoryRightFragment fragment = new CategoryRightFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryid", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initExtras() {
    }

    /**
     * Builds the adapter, header and pull listeners and then runs the first load. With no activity
     * attached it returns before any of this, and no load starts.
     */
    private void setupAdapter() {
        if (getActivity() == null)
            return;
        adapter = new CommonAdapter<CategoryGoodsBean>(getActivity(), R.layout.item_fragment_category_right, goodsList) {
            @Override
            protected void convert(ViewHolder holder, final CategoryGoodsBean item, int position) {
                // Each cell shows the goods image, with goods_duf as the placeholder, and the
                // goods name.
                ImageView img = holder.getView(R.id.iv_goods_icon);
                Logger.e(ViewUtil.getImageUrl(item.getImage()) + "");
                ImageLoadProxy.displayImage(item.getImage(), img,
                        R.mipmap.goods_duf);
                ((TextView) holder.getView(R.id.tv_goods_name)).setText(item.getGoodName() + "");
                // The listener is set each time a cell is bound, so a reused cell opens the goods
                // it currently shows, using the adapter's context.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(GoodsDetailsActivity.createIntent(item.getGoodId(), item.getGoodName()));
                    }
                });
            }
        };
        // A bare header is attached before setAdapter; updateHeaderImage later swaps it for a
        // sized one.
        headerImage = new ImageView(getActivity());
        mGridview.getRefreshableView().addHeaderView(headerImage);
        mGridview.setAdapter(adapter);
        mGridview.setPadding(0, 0, 0, ViewUtil.dp2px(8));
        // Pull-down starts over at page 1, which makes the response clear goodsList; pull-up asks
        // for the next page, which is appended.
        mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                pageNum = 1;
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                pageNum = pageNum + 1;
                loadGoods();
            }
        });
        // Read just before the first load. Without arguments or the key, categoryId stays null,
        // and that is what the request sends.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryid");

        }
        loadGoods();
    }

    /**
     * 加载数据
     */
    private void loadGoods() {
        // Requests page pageNum of categoryId with 24 goods per page.
        ServiceEngine.getInstance().getApiShop().getClassifyGoods(categoryId, pageNum, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                // onDestroyView nulls mGridview through ButterKnife.reset, so a response that
                // arrives after the view is gone is dropped without touching the list or the
                // views.
                if (mGridview == null) {
                    return;
                }
                if (statusCode == 200) {
                    try {
                        // Any body code other than 1000 leaves the list and the views as they are;
                        // only refreshGrid below still runs.
                        if (1000 == response.getInt("code")) {
                            JSONObject jo = response.getJSONObject("data");
                            // An empty data object skips parsing and keeps the old list. A missing
                            // classifyName throws and lands in the catch below.
                            if (!"{}".equals(jo.toString()) && !TextUtils.isEmpty(jo.getString("classifyName"))) {
                                imageUrl = jo.getString("imageUrl");
                                JSONArray jsonArray = jo.getJSONArray("goods");
                                // If "goods" is missing, getJSONArray throws before this clear, so
                                // the old list stays.
                                if (pageNum == 1) {
                                    goodsList.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CategoryGoodsBean goodsBean = GsonTools.fromJson(jsonArray.get(i).toString(), CategoryGoodsBean.class);
                                    goodsList.add(goodsBean);
                                }

                                // The view state changes only on page 1; later pages just append.
                                // For example, a full page 2 after a full page 1 leaves 48 goods
                                // in the list.
                                if (pageNum == 1) {
                                    if (goodsList.size() == 0) {
                                        showEmpty();
                                    } else {
                                        showContent();
                                    }
                                }
                            } else {
                                // With no usable data the page-1 state follows the list kept from
                                // earlier loads: empty if nothing was loaded before, otherwise the
                                // old goods stay shown.
                                if (pageNum == 1) {
                                    if (goodsList.size() == 0) {
                                        showEmpty();
                                    } else {
                                        showContent();
                                    }
                                }
                            }

                        }

                    } catch (JSONException e) {
                        // showError runs after showContent, so the error view is what stays
                        // visible. On a later page the counter steps back instead.
                        if (pageNum == 1) {
                            showContent();
                            showError();
                        } else {
                            pageNum = pageNum - 1;
                        }
                        Logger.e(e.getMessage());
                    }

                    // Both status branches end in refreshGrid, so the pull indicator is closed
                    // whatever the outcome.
                    refreshGrid();
                } else {
                    if (pageNum == 1) {
                        showContent();
                        showError();
                    } else {
                        pageNum = pageNum - 1;
                    }
                    refreshGrid();
                }
            }

        });
    }

    /**
     * 刷新GridView
     */
    private void refreshGrid() {
        // Closes the pull indicator, rebuilds the header from imageUrl, then redraws the grid from
        // goodsList.
        if (mGridview != null) {
            mGridview.onRefreshComplete();
            updateHeaderImage();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置可上下拉刷新的PullToRefreshGridView
     */
    private void setRefreshMode() {
        // BOTH enables both pull callbacks set in setupAdapter; it needs mGridview bound, so it
        // runs after ButterKnife.inject.
        mGridview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 更新HeaderImageView的图片
     */
    private void updateHeaderImage() {
        // The old header is removed and a new one added, so the height taken from the grid's
        // current width is applied on each refresh.
        mGridview.getRefreshableView().removeHeaderView(headerImage);
        headerImage = new ImageView(getActivity());
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int parentViewwidth = mGridview.getWidth();
        // Height is a third of the grid width less 12dp: a 1080px grid at 3x density gives (1080 -
        // 36) * 1 / 3 = 348px.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (parentViewwidth - ViewUtil.dp2px(12)) * 1 / 3);
        headerImage.setLayoutParams(params);
        mGridview.getRefreshableView().addHeaderView(headerImage);
        //更新数据
        if (!TextUtils.isEmpty(imageUrl)) {
            headerImage.setVisibility(View.VISIBLE);
            ImageLoadProxy.displayImage(imageUrl, headerImage,
                    R.mipmap.goods_duf);
        } else {
            headerImage.setVisibility(View.GONE);
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the response handler and the state methods check for null because
        // of this.
        ButterKnife.reset(this);
    }

    /**
     * 展示加载中
     */
    private void showLoading() {
        if (mEmptydeaultLayout == null || mGridview == null || mErrorMessage == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.GONE);
        mGridview.setVisibility(View.GONE);
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
        loadingDialog.show();

    }

    /**
     * 空
     */
    private void showEmpty() {
        // The dialog is dismissed even when the views are already unbound.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || mGridview == null || mErrorMessage == null) {
            return;
        }
        // Empty state: the frame shows on a white background with the good_no_added image and no
        // error text, and the grid is hidden.
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        mEmptydeaultLayout.setBackgroundColor(0xffffffff);
        mGridview.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.GONE);
        mEmptySrc.setImageResource(R.mipmap.good_no_added);
    }

    /**
     * 内容
     */
    private void showContent() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Unlike the other states this does not need mErrorMessage, and it leaves the error text
        // and image as they were; showEmpty and showError set them again when they run.
        if (mEmptydeaultLayout == null || mGridview == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.GONE);
        mGridview.setVisibility(View.VISIBLE);

    }


    /**
     * 错误
     */
    private void showError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || mGridview == null || mErrorMessage == null) {
            return;
        }

        // Uses the same frame as showEmpty, with the error_string text and the ic_empty image.
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        mGridview.setVisibility(View.GONE);
        mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
        mErrorMessage.setVisibility(View.VISIBLE);
        mEmptySrc.setImageResource(R.mipmap.ic_empty);
    }
}
