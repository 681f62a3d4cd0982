/*
 * Shows the goods of one category as a paged grid with pull-to-refresh both ways, a price on each
 * cell and a header image above. onCreateView binds the views, then runs setupBase, then
 * setupAdapter, which builds the adapter over goodsList, reads the category id and starts the
 * first loadGoods. Each response fills or extends goodsList, sets imageUrl, picks the empty,
 * content or error view for page 1, and ends in refreshGrid. A few fixed category ids change the
 * cell badge, the detail screen that opens and whether a header image is shown.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.goods.bean.CategoryGoodsBean;
import com.rc.nutrition365.goods.ui.GoodsDetailsActivity;
import com.rc.nutrition365.goods.utils.Goodsutils;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshGridView;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.helper.view.HeaderGridView;
import com.rc.nutrition365.home.view.UiUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyDetailsFragment extends AbstractAppFragment {

    private CommonAdapter adapter;
    /**
     * Created by the first page-1 load and reused; each state method dismisses it while it is
     * showing.
     */
    private Dialog loadingDialog;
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
     * The grid header currently attached; updateHeaderImage swaps it for a new view, except for
     * category "999".
     */
    private ImageView headerImage;
    @InjectView(R.id.head_view)
    FrameLayout mHeadView;

    /**
     * Shared with the adapter, which reads it directly; changes show after notifyDataSetChanged in
     * refreshGrid.
     */
    private ArrayList<CategoryGoodsBean> goodsList = new ArrayList<>();
    private String categoryId;
    /**
     * Header image address from the last response with a non-empty classifyName; read by
     * updateHeaderImage.
     */
    private String imageUrl;
    /**
     * 1-based page. The pull listeners set it before loadGoods, and showLoadFailure steps it back
     * after a failed later page.
     */
    private int pageNum = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupBase must run first. It assigns activity, which setupAdapter passes to the
        // adapter, and it sets the refresh mode on the injected grid.
        View view = View.inflate(getActivity(), R.layout.gridview_layout, null);
        ButterKnife.inject(this, view);
        setupBase();
        setupAdapter();
        restoreSavedState();

        return view;
    }

    /**
     * The id is kept under "categoryid", the key setupAdapter reads. The cells compare it with
     * "102" and "58", and updateHeaderImage compares it with "999".
     */
    public static ClassifyDetailsFragment newInstance(String id) {
        ClassifyDetailsFragment fragment = new ClassifyDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryid", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void restoreSavedState() {

    }

    /**
     * Runs once per created view. It builds the adapter and header, installs the pull listeners,
     * reads categoryId and starts the first load, so categoryId is set before any response is
     * handled.
     */
    private void setupAdapter() {
        adapter = new CommonAdapter<CategoryGoodsBean>(activity, R.layout.item_style6_gv_home_fragment, goodsList) {
            @Override
            protected void convert(ViewHolder holder, final CategoryGoodsBean item, int position) {
                ImageView img = holder.getView(R.id.iv_goods_icon_content);
                Logger.e(ViewUtil.getImageUrl(item.getImage()) + "");
                // Each cell shows the goods image with the goods_duf placeholder, the name, and
                // the sell price after a ¥ sign, formatted by DataUtils.formatPrice.
                ImageLoadProxy.displayImage(item.getImage(), img,
                        R.mipmap.goods_duf);
                ((TextView) holder.getView(R.id.tv_goods_name)).setText(item.getGoodName() + "");
                ((TextView) holder.getView(R.id.tv_price)).setText("¥" + DataUtils.formatPrice(item.getSellPrice()));
                // categoryId is fixed for the fragment, so every cell takes the same branch here
                // and in the click handler below; category "102" turns on the tv_jijiangshangying
                // view.
                if(categoryId.equals("102")){
                    holder.setVisible(R.id.tv_jijiangshangying,true);
                }
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Category "102" opens details with FROM_TYPE_IMMEDIATE. "58" goes through
                        // Goodsutils.openGoodsDetail, where the cast holds because the adapter was
                        // built with the fragment's activity. Other categories open the plain
                        // detail intent.
                        if(categoryId.equals("102")) {
                            mContext.startActivity(GoodsDetailsActivity.createIntentWithType(item.getGoodId(), item.getGoodName(), GoodsDetailsFragment.FROM_TYPE_IMMEDIATE));
                        }else if("58".equals(categoryId)){
                            Goodsutils.openGoodsDetail((Activity) mContext, true, item.getGoodId(), item.getGoodName());
                        }else {
                            mContext.startActivity(GoodsDetailsActivity.createIntent(item.getGoodId(), item.getGoodName()));
                        }

                    }
                });
            }
        };
        // A bare header is attached before setAdapter; for category "999" it is never replaced.
        headerImage = new ImageView(getActivity());
        mGridview.getRefreshableView().addHeaderView(headerImage);
        mGridview.setAdapter(adapter);
        mGridview.setPadding(0, 0, 0, ViewUtil.dp2px(8));
        // Pull-down restarts at page 1, which shows the loading dialog and clears the list on
        // success; pull-up appends the next page without the dialog.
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

        // Without arguments categoryId stays null.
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
        // Only page 1 hides the grid and shows the loading dialog. Every page-1 path in the
        // handler ends in showEmpty, showContent or showError, which dismiss it.
        if (pageNum == 1) {
            showLoading();
        }
        ServiceEngine.getInstance().getApiShop().getClassifyGoods(categoryId, pageNum, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                // ButterKnife.reset in onDestroyView nulls mGridview, so a response that arrives
                // after the view is gone is ignored.
                if (mGridview == null) {
                    return;
                }
                if (statusCode == 200) {
                    try {
                        // Only a body code of 1000 changes the list. Any other code is handled as
                        // a failed request, then refreshGrid ends the pull indicator.
                        if (1000 == response.getInt("code")) {
                            JSONObject jo = response.getJSONObject("data");
                            // An empty data object skips parsing and keeps the old list. A missing
                            // classifyName, imageUrl or goods key throws JSONException and goes to
                            // showLoadFailure.
                            if (!"{}".equals(jo.toString()) && !TextUtils.isEmpty(jo.getString("classifyName"))) {
                                imageUrl = jo.getString("imageUrl");
                                JSONArray jsonArray = jo.getJSONArray("goods");
                                // The clear comes after the keys have been read, so a page-1
                                // response missing any of them leaves the previous goods in place.
                                if (pageNum == 1) {
                                    goodsList.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CategoryGoodsBean goodsBean = GsonTools.fromJson(jsonArray.get(i).toString(), CategoryGoodsBean.class);
                                    goodsList.add(goodsBean);
                                }

                                // Later pages only append: after a full page 1 and a full page 2,
                                // goodsList holds 48 goods, and the visible state is left as it
                                // was.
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

                        } else {
                            showLoadFailure();
                        }

                    } catch (JSONException e) {
                        showLoadFailure();
                        Logger.e(e.getMessage());
                    }

                    // Runs after every 200 response, parsed or not, so the pull indicator is
                    // closed and the header rebuilt.
                    refreshGrid();
                } else {
                    showLoadFailure();
                    refreshGrid();
                }
            }

        });
    }

    /**
     * A failed load: page 1 shows the error (showError runs last, so the error view is what stays
     * on screen), a later page steps pageNum back so that page is asked for again.
     */
    private void showLoadFailure() {
        if (pageNum == 1) {
            showContent();
            showError();
        } else {
            pageNum = pageNum - 1;
        }
    }

    /**
     * 刷新GridView
     */
    private void refreshGrid() {
        if (mGridview != null) {
            // Closes the pull indicator, rebuilds the header from imageUrl, then redraws the grid
            // from goodsList.
            mGridview.onRefreshComplete();
            updateHeaderImage();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置可上下拉刷新的PullToRefreshGridView
     */
    private void setupBase() {
        activity = this.getActivity();
        mGridview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 更新HeaderImageView的图片
     */
    private void updateHeaderImage() {
        // Category "999" keeps the placeholder header added in setupAdapter and never shows a
        // header image.
        if (!"999".equals(categoryId)) {
            mGridview.getRefreshableView().removeHeaderView(headerImage);
            headerImage = new ImageView(getActivity());
            headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The header spans the screen width with a height of 3/7 of it: a 1080px-wide screen
            // gives 1080 * 3 / 7 = 462px.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(UiUtils.getScreenWidth(getActivity()), UiUtils.getScreenWidth(getActivity()) * 3 / 7);
            headerImage.setLayoutParams(params);
            mGridview.getRefreshableView().addHeaderView(headerImage);
            //更新数据
            if (!TextUtils.isEmpty(imageUrl)) {
                headerImage.setVisibility(View.VISIBLE);
                // Glide center-crops the image into the new header, with the goods_duf placeholder
                // and a cross-fade, using ViewUtil.getContext() as its context.
                Glide.with(ViewUtil.getContext()).load(imageUrl).centerCrop().placeholder(R.mipmap.goods_duf).crossFade().into(headerImage);
            } else {
                // With no image address the new header stays attached but hidden.
                headerImage.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; this is what the null checks in the response handler and the
        // state methods guard against.
        ButterKnife.reset(this);
    }

    /**
     * 展示加载中
     */
    private void showLoading() {
        // While loading only the dialog shows: the empty frame and the grid are both hidden until
        // the response picks a state.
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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || mGridview == null || mErrorMessage == null) {
            return;
        }
        // Empty state: the frame shows with the good_no_added image and no error text, and the
        // grid is hidden.
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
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
        // Leaves the error text and image as they were; showEmpty and showError set them again
        // when they run.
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

        // Uses the same frame as the empty state, with the error_string text and the ic_empty
        // image.
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        mGridview.setVisibility(View.GONE);
        mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
        mErrorMessage.setVisibility(View.VISIBLE);
        mEmptySrc.setImageResource(R.mipmap.ic_empty);
    }


}
