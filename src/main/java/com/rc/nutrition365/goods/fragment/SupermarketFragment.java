/*
 * Shows the goods of one category in a pull-to-refresh grid, loading 24 items per page from the
 * shop API. onCreateView injects the views, sets the activity and pull mode, and then builds the
 * adapter, header and refresh listener before requesting page 1. loadGoods picks the liked-goods
 * request for category "999" (only when a user id exists) and the category request otherwise. Each
 * callback replaces or extends goodsList, chooses between the loading, empty, error and grid
 * states on the first page, and finishes in refreshComplete. That method rebuilds the header image
 * and redraws the grid. The request code, the callbacks and the header share page, goodsList and
 * headerImageUrl.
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
import com.rc.nutrition365.data.DataManager;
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

public class SupermarketFragment extends AbstractAppFragment {
    /**
     * The adapter is built over this same list object, so it is cleared and appended in place
     * rather than replaced. notifyDataSetChanged in refreshComplete then shows the changes.
     */
    private ArrayList<CategoryGoodsBean> goodsList = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * The page number sent to the API, counting from 1. It is set to 1 on creation and pull-down,
     * raised on pull-up, and lowered again when a later page fails.
     */
    private int               page;
    /**
     * Read from the fragment arguments. "999" selects the liked-goods request, and "102" and "58"
     * change the row label and the click target.
     */
    private String            categoryId;
    private Dialog loadingDialog;
    /**
     * The grid's header view. For categories other than "999", updateHeaderImage swaps it for a
     * new one after each response.
     */
    private ImageView headerImage;
    /**
     * Set from imageUrl in the category response and kept across pages. When it is empty, the
     * header is left without an image.
     */
    private String headerImageUrl;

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

    public SupermarketFragment() {
        page = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent. The layout must contain all six ids that the view
        // injector requires.
        View rootView = View.inflate(getActivity(), R.layout.gridview_layout, null);
        ButterKnife.inject(this, rootView);
        // initPullMode must run first: it sets activity, which setupAdapter passes to the adapter
        // and uses in the row click handler.
        initPullMode();
        setupAdapter();
        restoreSavedState();
        return rootView;
    }

    public static SupermarketFragment newInstance(String categoryid) {
        SupermarketFragment fragment = new SupermarketFragment();
        Bundle bundle = new Bundle();
        // The key "categoryid" must match the one read back in setupAdapter.
        bundle.putString("categoryid", categoryid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void restoreSavedState() {
    }

    private void setupAdapter() {
        // Each row binds the goods image with goods_duf as the placeholder, the name, and the
        // price formatted by DataUtils with a ¥ prefix.
        adapter = new CommonAdapter<CategoryGoodsBean>(activity, R.layout.item_style6_gv_home_fragment, goodsList) {

            @Override
            protected void convert(ViewHolder holder, final CategoryGoodsBean goods, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_goods_icon_content);
                // Logs the URL resolved by ViewUtil at error level, while ImageLoadProxy is given
                // the raw image value.
                Logger.e("" + ViewUtil.getImageUrl(goods.getImage()));
                ImageLoadProxy.displayImage(goods.getImage(), imageView, R.mipmap.goods_duf);
                ((TextView) holder.getView(R.id.tv_goods_name)).setText("" + goods.getGoodName());
                ((TextView) holder.getView(R.id.tv_price)).setText("¥" + DataUtils.formatPrice(goods.getSellPrice()));
                // The tv_jijiangshangying view is made visible only for category "102".
                if(categoryId.equals("102")){
                    holder.setVisible(R.id.tv_jijiangshangying,true);
                }
                // The listener is set again on every bind, so it captures the goods item for the
                // row's current position.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // There are three routes: "102" opens details with FROM_TYPE_IMMEDIATE,
                        // "58" goes through Goodsutils.openGoodsDetail with true, and every other
                        // category uses the plain details intent.
                        if(categoryId.equals("102")){
                            activity.startActivity(GoodsDetailsActivity.createIntentWithType(goods.getGoodId(),goods.getGoodName(), GoodsDetailsFragment.FROM_TYPE_IMMEDIATE));
                        }else {
                            if("58".equals(categoryId)){
                                Goodsutils.openGoodsDetail((Activity)activity,true,goods.getGoodId(),goods.getGoodName());
                            }else {
                                activity.startActivity(GoodsDetailsActivity.createIntent(goods.getGoodId(),goods.getGoodName()));
                            }
                        }
                    }
                });

            }

        };
        // A bare header is added before setAdapter. After each response, updateHeaderImage
        // replaces it with a sized one.
        headerImage = new ImageView(getActivity());
        mGridview.getRefreshableView().addHeaderView(headerImage);
        mGridview.setAdapter(adapter);
        mGridview.setPadding(0, 0, 0, ViewUtil.dp2px(8));
        mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Setting page to 1 makes loadGoods show the loading dialog and makes the callback
                // clear the list before adding the new items.
                page = 1;
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // page is raised before the request. Example: with page 3 loaded, a pull-up asks
                // for 4; on a non-200 status the callback sets page back to 3, so the next pull-up
                // asks for 4 again.
                page++;
                loadGoods();
            }
        });
        // The category id is read after the adapter and listener exist but before the first
        // loadGoods. Without arguments, categoryId stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryid");
        }
        // The first request of each view starts with page 1, so showLoading runs and the list is replaced.
        page = 1;
        loadGoods();
    }

    private void loadGoods() {
        // Only the first page hides the grid and shows the dialog. Later pages rely on the pull
        // indicator alone.
        if (page == 1) {
            showLoading();
        }
        // Both requests ask for 24 items per page. The "999" request also sends the user id, so it
        // is made only when a user id is present.
        if ("999".equals(categoryId)) {
            if (!TextUtils.isEmpty(DataManager.getUserId())) {
                ServiceEngine.getInstance().getApiShop().getLikeGoodsList(DataManager.getUserId(),page, 24, categoryId, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String message, JSONObject response) {
                        // The response can arrive after onDestroyView has reset the views. In that
                        // case nothing is changed, and refreshComplete is not called either.
                        if (mGridview != null) {
                            if (statusCode == 200) {
                                try {
                                    // Status 200 only means the call returned. The body's code
                                    // must be 1000 before data is read. Any other code keeps the
                                    // list and picks the empty or grid view from the items already
                                    // held.
                                    int code = response.getInt("code");
                                    if (1000 == code) {
                                        // In this response, data is itself the goods array, unlike
                                        // the category response, where the array is nested.
                                        JSONArray goodsArray = response.getJSONArray("data");
                                        // The list is cleared only once the response arrives, so
                                        // the old items stay visible until they are replaced. Page
                                        // 1 replaces the list and later pages append to it.
                                        if (page == 1) {
                                            goodsList.clear();
                                        }
                                        for (int i = 0; i < goodsArray.length(); i++) {
                                            CategoryGoodsBean goods = GsonTools.fromJson(goodsArray.get(i).toString(), CategoryGoodsBean.class);
                                            goodsList.add(goods);
                                        }
                                        // The view state is chosen only on the first page. A later
                                        // page that adds zero items leaves the grid as it was.
                                        if (page == 1) {
                                            if (goodsList.size() == 0) {
                                                showEmpty();
                                            } else {
                                                showGrid();
                                            }
                                        }
                                    } else {
                                        if (page == 1) {
                                            if (goodsList.size() == 0) {
                                                showEmpty();
                                            } else {
                                                showGrid();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // showGrid dismisses the dialog, and showError then hides the
                                    // grid again and shows the error layout, so the error view is
                                    // what remains.
                                    if (page == 1) {
                                        showGrid();
                                        showError();
                                    }
                                    Logger.d(e.getMessage());
                                }
                                refreshComplete();
                            } else {
                                // For a non-200 status, the first page shows the error view, while
                                // a later page steps page back so the same number is requested
                                // next time.
                                if (page == 1) {
                                    showGrid();
                                    showError();
                                } else {
                                    page--;
                                }
                                refreshComplete();
                            }
                        }
                    }
                });
            } else {
                // With no user id, no request is made. The first page shows the empty layout, a
                // later page's increment is undone, and the pull indicator is stopped at once.
                if (page == 1) {
                    showEmpty();
                } else {
                    page--;
                }
                refreshComplete();
            }
        } else {
            ServiceEngine.getInstance().getApiShop().getCategoryGoods(page, 24, categoryId, new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String message, JSONObject response) {
                    if (mGridview != null) {
                        if (statusCode == 200) {
                            try {
                                int code = response.getInt("code");
                                if (1000 == code) {
                                    JSONObject dataObj = response.getJSONObject("data");
                                    // The data object counts as empty when it prints as "{}" or
                                    // labelName is empty. A non-empty object without labelName
                                    // makes getString throw, which leads to the error view on the
                                    // first page.
                                    if ("{}".equals(dataObj.toString()) || TextUtils.isEmpty(dataObj.getString("labelName"))) {
                                        if (page == 1) {
                                            if (goodsList.size() == 0) {
                                                showEmpty();
                                            } else {
                                                showGrid();
                                            }
                                        }
                                    } else {
                                        dataObj.getString("labelName");
                                        // Every successful non-empty page overwrites this,
                                        // including later pages. getString throws when imageUrl is
                                        // absent, which sends the flow to the catch block.
                                        headerImageUrl = dataObj.getString("imageUrl");
                                        JSONArray goodsArray = dataObj.getJSONArray("goods");
                                        if (page == 1) {
                                            goodsList.clear();
                                        }
                                        for (int i = 0; i < goodsArray.length(); i++) {
                                            CategoryGoodsBean goods = GsonTools.fromJson(goodsArray.get(i).toString(), CategoryGoodsBean.class);
                                            goodsList.add(goods);
                                        }
                                        if (page == 1) {
                                            if (goodsList.size() == 0) {
                                                showEmpty();
                                            } else {
                                                showGrid();
                                            }
                                        }
                                    }
                                } else {
                                    if (page == 1) {
                                        if (goodsList.size() == 0) {
                                            showEmpty();
                                        } else {
                                            showGrid();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                if (page == 1) {
                                    showGrid();
                                    showError();
                                }
                                Logger.e(e.getMessage());
                            }
                            // This runs after both parsed and failed bodies, so the pull indicator
                            // stops and the header is rebuilt either way.
                            refreshComplete();
                        } else {
                            if (page == 1) {
                                showGrid();
                                showError();
                            } else {
                                page--;
                            }
                            refreshComplete();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops the pull animation, rebuilds the header and tells the adapter that goodsList changed.
     * All of this is skipped once the view has been reset.
     */
    private void refreshComplete() {
        if (mGridview != null) {
            mGridview.onRefreshComplete();
            updateHeaderImage();
            adapter.notifyDataSetChanged();
        }
    }

    private void initPullMode() {
        // activity is not declared in this class. It is assigned here so that the adapter and the
        // click handlers can use it. Mode BOTH enables both pull-down and pull-up.
        activity = getActivity();
        mGridview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void updateHeaderImage(){
        // Category "999" keeps the bare ImageView added in setupAdapter and never gets a header
        // image.
        if(!"999".equals(categoryId)){
            // Removing the old header before adding the new one keeps a single header in the grid.
            mGridview.getRefreshableView().removeHeaderView(headerImage);
            headerImage = new ImageView(getActivity());
            headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The header height is the screen width × 3 / 7 in integer math. For example, a width
            // of 1080 gives 3240 / 7 = 462.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(UiUtils.getScreenWidth(getActivity()),UiUtils.getScreenWidth(getActivity())*3/7);
            headerImage.setLayoutParams(layoutParams);
            // Add to HeaderView
            mGridview.getRefreshableView().addHeaderView(headerImage);
            if(!TextUtils.isEmpty(headerImageUrl)){
                // Glide loads the image through the context from ViewUtil, with centre crop, the
                // goods_duf placeholder and a cross-fade.
                Glide.with(ViewUtil.getContext()).load(headerImageUrl).centerCrop().placeholder(R.mipmap.goods_duf).crossFade().into(headerImage);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the views are reset so it does not outlive the view. It
        // is then nulled so showLoading builds a fresh one for the next view.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroyView();
        // After this, mGridview is null, so pending request callbacks skip all their work.
        ButterKnife.reset(this);
    }

    private void showLoading() {
        // These null checks guard calls made after ButterKnife.reset.
        if (mEmptydeaultLayout != null && mGridview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.GONE);
            mGridview.setVisibility(View.GONE);
            // The dialog is created once per view and reused for every first-page load.
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
            }
            loadingDialog.show();
        }
    }

    /**
     * Shows the shared empty layout with the good_no_added image, and hides the grid and the error
     * text.
     */
    private void showEmpty() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && mGridview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            mGridview.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.GONE);
            mEmptySrc.setImageResource(R.mipmap.good_no_added);
        }
    }

    /**
     * Checks only the two views it changes. It leaves the visibility of mErrorMessage as it was.
     */
    private void showGrid() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && mGridview != null) {
            mEmptydeaultLayout.setVisibility(View.GONE);
            mGridview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same layout as showEmpty but shows the error string and the ic_empty image.
     */
    private void showError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout != null && mGridview != null && mErrorMessage != null) {
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            mGridview.setVisibility(View.GONE);
            mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
            mErrorMessage.setVisibility(View.VISIBLE);
            mEmptySrc.setImageResource(R.mipmap.ic_empty);
        }
    }

}
