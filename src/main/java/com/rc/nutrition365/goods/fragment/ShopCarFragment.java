/*
 * Shows the cart for DataManager.getUserId() as a pull-to-refresh list and lets the user change
 * quantities, select items, check out or delete them. onCreateView inflates the layout, sets up
 * the list and binds views, and onViewCreated attaches listeners and a new ShopCarAdapter over
 * cartItems. onResume then reloads the cart through loadCart. Quantity changes arrive as EventBus
 * LMEvent posts to onLMEvent and go to the server through updateCart; the count in the server's
 * reply is then written back into cartItems. The title extra item switches between checkout and
 * delete mode, and the pay button's label decides whether a tap checks out or removes. cartItems,
 * the adapter and the price label are shared state that each network callback updates before
 * redrawing.
 */
package com.rc.nutrition365.goods.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.account.bean.BaseBeanString;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.ShopCarAdapter;
import com.rc.nutrition365.goods.bean.ShopCarBean;
import com.rc.nutrition365.goods.ui.PayDetailsActivity;
import com.rc.nutrition365.goods.utils.Goodsutils;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.DataUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shopping-cart screen. It works in two modes, switched by checkoutMode. Checkout mode
 * uses each item's selector flag and skips items whose stockNum is 0. Delete mode uses selectorDel
 * and counts every item.
 */
public class ShopCarFragment extends AbstractAppFragment {
    /**
     * Bound by ButterKnife.inject in onCreateView and set back to null in onDestroyView, so
     * callbacks that can run after the view is gone check these fields for null first.
     */
    @InjectView(R.id.iv_back_item)
    ImageView                    mIvBackItem;
    @InjectView(R.id.tv_title_item)
    TextView                     mTvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView                     mTvExtraItem;
    @InjectView(R.id.empty_src)
    ImageView                    mEmptySrc;
    @InjectView(R.id.errorMessage)
    TextView                     mErrorMessage;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout                  mEmptydeaultLayout;
    @InjectView(R.id.all_chekbox)
    TextView                     mAllChekbox;
    @InjectView(R.id.ll_bottom)
    RelativeLayout               mLlBottom;
    @InjectView(R.id.tv_go_to_pay)
    TextView                     mTvGoToPay;
    @InjectView(R.id.line_bottom)
    View                         mLineBottom;
    @InjectView(R.id.tv_price)
    TextView                     mTvPrice;
    @InjectView(R.id.rl_title_root)
    RelativeLayout               mRlTitleRoot;
    @InjectView(R.id.view)
    View                         mView;
    /**
     * Set back to 1 before each full reload; loadCart does not send it, because the whole cart
     * arrives in one request.
     */
    private int page                 = 1;
    /**
     * Found with findViewById in initListView rather than injected; getListView unwraps the inner
     * ListView that takes the footer and the list settings.
     */
    public PullToRefreshListView listView;
    protected  View              footerView;
    private    boolean           pageLoadEnabled = true;
    protected  View              rootView;
    public ShopCarAdapter adapter;
    /**
     * The one list the adapter reads: reloads and removals clear, refill or remove from this same
     * instance, so the adapter built in onViewCreated keeps seeing current data.
     */
    public ArrayList<ShopCarBean.DataBean> cartItems;
    private Dialog                        loadingDialog;
    /**
     * State of the select-all box for whichever mode is active; updateAllCheckbox recomputes it
     * from the items and toggleAllCheckbox flips it.
     */
    private       boolean allSelected          = false;
    /**
     * Each instance keeps its own mode. onViewCreated resets it to checkout mode, matching the
     * new adapter and the "编辑" label.
     */
    public boolean checkoutMode         = true; //结算 或者 删除模式  false=删除模式
    /**
     * Holds the total parsed back from the formatted string, so it equals the amount shown in
     * mTvPrice.
     */
    private       double  totalPrice           = 0.0;
    /**
     * Taken from the "from" argument; 0, which is also the default when no arguments are set,
     * hides the back arrow, and any other value shows it and makes it finish the activity.
     */
    private int fromSource = 0;
    /**
     * Pull-down reloads the whole cart; pull-up only ends the refresh animation, since no further
     * pages are fetched. Both do nothing once the fragment has no activity.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener   = new PullToRefreshBase
            .OnRefreshListener2<ListView>() {

        @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            if (getActivity() != null) {
                page = 1;
                loadCart();
            }
        }

        @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            if (getActivity() != null) {
                getPullListView().onRefreshComplete();
            }
        }
    };
    /**
     * Reaching the last row only ends a running refresh; nothing more is loaded.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase
            .OnLastItemVisibleListener() {
        @Override public void onLastItemVisible() {
            if (getActivity() != null) {
                getPullListView().onRefreshComplete();
            }
        }
    };
    private AbsListView.OnScrollListener scrollListener   = new AbsListView.OnScrollListener() {

        @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                default:
                    break;
            }
        }

        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    public  AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    public View getRootView() {
        return rootView;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_car, container, false);
        initListView(inflater, rootView);
        ButterKnife.inject(this, rootView);
        // initTitleBar reads injected views, so it must come after ButterKnife.inject.
        initTitleBar();
        // fromSource is only stored here; onViewCreated, which runs after this method returns,
        // acts on it.
        Bundle extras = getArguments();
        if (extras != null) {
            fromSource = extras.getInt("from", 0);
        }
        return rootView;
    }

    private void initTitleBar() {
        mRlTitleRoot.setBackgroundColor(Color.parseColor("#FAFAFA"));
        mTvExtraItem.setTextSize(16);
    }

    private void initListView(LayoutInflater inflater, View rootView) {
        // The ListView settings and the footer go on the inner ListView returned by
        // getRefreshableView, not on the pull-to-refresh wrapper.
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        getListView().setHeaderDividersEnabled(false);
        getListView().setScrollingCacheEnabled(false);
        getListView().setSelector(android.R.color.transparent);
        getListView().setFastScrollEnabled(false);
        //获取FooterView布局
        footerView = inflater.inflate(R.layout.listview_footer_layout, null);
        getListView().addFooterView(footerView);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        // The footer stays in the list, but its progress and failure views are hidden right away
        // because the cart never loads more pages.
        hideFooterLoading();
    }

    private void hideFooterLoading() {
        // Shrinks and fades the progress bar over 300 ms and only sets it GONE in the end action;
        // the failure view is hidden at once.
        final View loadingProgress = footerView.findViewById(R.id.loading_progressbar);
        //隐藏loading  和 laod faild
        loadingProgress.animate().scaleX(0).scaleY(0).alpha(0.5f).setDuration(300).withEndAction(new Runnable() {
            @Override public void run() {
                loadingProgress.setVisibility(View.GONE);
            }
        });
        footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView.getRefreshableView();
    }

    public PullToRefreshListView getPullListView() {
        return listView;
    }

    /**
     * 更新列表状态
     *
     * @param result 新数据
     */
    protected void updateCartView(List<ShopCarBean.DataBean> result) {
        // The loading dialog is dismissed before the null guard, so it closes even when the method
        // returns early.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Returns without touching views when any binding is gone, for example when a reply
        // arrives after onDestroyView.
        if (mLineBottom == null || mEmptydeaultLayout == null || listView == null || mLlBottom == null || mErrorMessage == null ||
                mTvExtraItem == null) {
            return;
        }
        // A non-empty list shows the list, bottom bar, divider and edit item. A null or empty list
        // reaches the else branch, which shows the empty-cart image and text.
        if (result != null && result.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            mEmptydeaultLayout.setVisibility(View.INVISIBLE);
            mLlBottom.setVisibility(View.VISIBLE);
            mLineBottom.setVisibility(View.VISIBLE);
            mTvExtraItem.setVisibility(View.VISIBLE);
        } else if (result != null && result.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            listView.setRefreshing(true);
            mEmptydeaultLayout.setVisibility(View.INVISIBLE);
            mLlBottom.setVisibility(View.GONE);
            mLineBottom.setVisibility(View.GONE);
        } else {
            // The edit item is hidden for an empty cart, so delete mode cannot be entered with
            // nothing to delete.
            listView.setVisibility(View.INVISIBLE);
            mErrorMessage.setText("购物车数据为空");
            mEmptySrc.setImageResource(R.mipmap.shop_car_empty);
            mEmptydeaultLayout.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.GONE);
            mLineBottom.setVisibility(View.GONE);
            mTvExtraItem.setVisibility(View.GONE);
        }
        // Reached in every branch, so the adapter redraws from cartItems after each update.
        adapter.notifyDataSetChanged();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners go on the wrapper; PULL_FROM_START limits the gesture to pulling from the top
        // of the list.
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        checkoutMode = true;
        // cartItems is replaced here and the adapter is built over this exact instance; later code
        // changes the list in place, so the adapter never holds a stale reference.
        cartItems = new ArrayList<>();
        adapter = new ShopCarAdapter(getActivity(), cartItems);
        listView.setAdapter(adapter);
        if (fromSource == 0) {
            mIvBackItem.setVisibility(View.GONE);
        } else {
            mIvBackItem.setVisibility(View.VISIBLE);
            mIvBackItem.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        mTvTitleItem.setText("购物车");
        mTvExtraItem.setVisibility(View.VISIBLE);
        mTvExtraItem.setText("编辑");
        // Placeholder only; updateCartView, showEmptyCart or showErrorState overwrite this text
        // once a reply arrives.
        mErrorMessage.setText("购物车为空");
    }

    /**
     * Called at the start of each load, so neither the old list nor the empty view shows while the
     * request is pending. It does not touch the loading dialog.
     */
    private void hideContent() {
        if (mEmptySrc == null || mEmptydeaultLayout == null || listView == null || mLlBottom == null || mErrorMessage == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        mLlBottom.setVisibility(View.GONE);
    }

    /**
     * 空购物车
     */
    private void showEmptyCart() {
        // Unlike the empty branch of updateCartView, this leaves mTvExtraItem and mLineBottom as
        // they are.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptySrc == null || mEmptydeaultLayout == null || listView == null || mLlBottom == null || mErrorMessage == null) {
            return;
        }
        mEmptySrc.setImageResource(R.mipmap.shop_car_empty);
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        mLlBottom.setVisibility(View.GONE);
        mErrorMessage.setText("购物车为空");
    }


    /**
     * Hides the list and shows the generic error string with the ic_empty image; the bottom bar
     * keeps whatever visibility it had.
     */
    private void showErrorState() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || listView == null || mErrorMessage == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        mErrorMessage.setText(ViewUtil.getString(R.string.error_string));
        mEmptySrc.setImageResource(R.mipmap.ic_empty);
    }

    /**
     * In loadCart's rejected-reply branch this is followed straight away by showErrorState, which
     * hides the list again and leaves the bottom bar visible under the error view.
     */
    private void showContent() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mEmptydeaultLayout == null || listView == null || mLlBottom == null) {
            return;
        }
        mEmptydeaultLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        mLlBottom.setVisibility(View.VISIBLE);
    }

    /**
     * 获取购物车列表
     */
    private void loadCart() {
        // Clears the screen first, so only the state chosen by the reply becomes visible.
        hideContent();
        ServiceEngine.getInstance().getApiShop().getCartList(DataManager.getUserId(), new ResponseHandler() {
            // HTTP 200 with body code 1000 refills the list and refreshes price and select-all.
            // HTTP 200 with any other code shows the error view and toasts the server's message.
            // Any other status, or a JSONException, shows only the error view.
            @Override public void onResponse(int sCode, String errMessage, JSONObject data) {
                if (sCode == 200) {
                    try {
                        if (data.getInt("code") == 1000) {
                            ShopCarBean shopCarBean = GsonTools.fromJson(data.toString(), ShopCarBean.class);
                            // Only when the parsed bean also carries code 1000 is the list
                            // replaced.
                            if (shopCarBean.getCode() == 1000) {
                                // clear plus addAll keeps the adapter's list instance; updatePrice
                                // and updateAllCheckbox read the refilled list, so they must come
                                // after addAll.
                                cartItems.clear();
                                cartItems.addAll(shopCarBean.getData());
                                getPullListView().onRefreshComplete();
                                updateCartView(cartItems);
                                updatePrice();
                                updateAllCheckbox();
                            }
                        } else {
                            showContent();
                            showErrorState();
                            ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        showErrorState();
                        Logger.e(e.getMessage());
                    }
                } else {
                    showErrorState();
                }
            }
        });
    }

    private void updatePrice() {
        // Sums the selected items with Goodsutils.sumSelectedPrice, formats the sum with
        // DataUtils.formatPrice, parses that string into totalPrice and shows it with a "¥"
        // prefix. Does nothing while mTvPrice is unbound.
        if (mTvPrice != null) {
            totalPrice = Double.valueOf(DataUtils.formatPrice(Goodsutils.sumSelectedPrice(cartItems)));
            mTvPrice.setText("¥" + DataUtils.formatPrice(totalPrice));
        }
    }

    /**
     * Handles LMEvent posts once registerBus has registered the fragment. Type 1000041 always
     * forces a full reload. The other handled types act only while resumed: 1000043 recomputes
     * select-all and price with no request. 1000044 and 1000045 change a "normal" item's count,
     * and 10000469 and 10000471 a "combin" item's count; for each, the event data is the Integer
     * list position. Other types are ignored.
     */
    @Subscribe
    public void onLMEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 1000041: {
                if (mTvExtraItem != null) {
                    // A blank label is not "编辑", so toggleEditMode takes its else branch and ends
                    // in checkout mode whatever the mode was before.
                    mTvExtraItem.setText("");
                    toggleEditMode();
                }
                page = 1;
                loadCart();
            }
            break;
            case 1000043: {
                if (resumed) {
                    updateAllCheckbox();
                    updatePrice();
                }
            }
            break;
            case 1000044: {
                if (resumed) {
                    increaseGoodsCount((Integer) event.getData());
                }
            }
            break;
            case 1000045:
                if (resumed) {
                    decreaseGoodsCount((Integer) event.getData());
                }
                break;
            case 10000469:
                if (resumed) {
                    increaseItemCount((Integer) event.getData());
                }
                break;
            case 10000471:
                if (resumed) {
                    decreaseItemCount((Integer) event.getData());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to set a "combin" item's count to one less than its current count; the local
     * count changes only when the reply arrives. For example, count 3 at position 2 sends count 2
     * with tempParam "2", and a reply whose returnCount is 2 sets row 2 to 2. A position outside
     * cartItems throws IndexOutOfBoundsException before any request is made.
     */
    private void decreaseItemCount(final int postion) {
        try {
            JSONObject goods = new JSONObject();
            goods.put("goodsid", cartItems.get(postion).getCombinId());
            goods.put("count", cartItems.get(postion).getCount() - 1);
            goods.put("type", "combin");
            goods.put("cartId", cartItems.get(postion).getCartId());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(goods);
            ServiceEngine.getInstance().getApiShop().updateCart(DataManager.getUserId(), jsonArray, postion + "", new
                    ResponseHandler() {
                        @Override public void onResponse(int sCode, String errMessage, JSONObject data) {
                            try {
                                if (sCode == 200) {
                                    if (data.getInt("code") == 1000) {
                                        // The row is found again from the position the server
                                        // echoes back in tempParam, and the reply's returnCount
                                        // replaces the local count.
                                        int tempP = Integer.parseInt(data.getString("tempParam"));
                                        int returnCount = Integer.parseInt(data.getString("returnCount"));
                                        cartItems.get(tempP).setCount(returnCount);
                                        adapter.notifyDataSetChanged();
                                        updatePrice();
                                        Logger.d(data.toString());
                                        // After a change, event 10000482 is posted with the
                                        // reply's data field.
                                        EventBus.getDefault().post(new LMEvent(10000482, data.getInt("data")));
                                    } else {
                                        ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    ToastUtils.show(ViewUtil.getContext(), "减少购物车失败", Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as decreaseItemCount with the count raised by one, except that after a change
     * event 10000482 is posted with 0 instead of the reply's data.
     */
    private void increaseItemCount(final int postion) {
        try {
            JSONObject goods = new JSONObject();
            goods.put("goodsid", cartItems.get(postion).getCombinId());
            goods.put("count", cartItems.get(postion).getCount() + 1);
            goods.put("type", "combin");
            goods.put("cartId", cartItems.get(postion).getCartId());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(goods);
            ServiceEngine.getInstance().getApiShop().updateCart(DataManager.getUserId(), jsonArray, postion + "", new
                    ResponseHandler() {
                        @Override public void onResponse(int sCode, String errMessage, JSONObject data) {
                            try {
                                if (sCode == 200) {
                                    if (data.getInt("code") == 1000) {
                                        int tempP = Integer.parseInt(data.getString("tempParam"));
                                        int returnCount = Integer.parseInt(data.getString("returnCount"));
                                        cartItems.get(tempP).setCount(returnCount);
                                        adapter.notifyDataSetChanged();
                                        updatePrice();
                                        Logger.d(data.toString());
                                        EventBus.getDefault().post(new LMEvent(10000482, 0));
                                    } else {
                                        ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    ToastUtils.show(ViewUtil.getContext(), "加入购物车失败", Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unregisterBus() {
        if (this != null) {
            if (EventBus.getDefault() != null) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * The isRegistered check means a second call does nothing; EventBus throws if one subscriber
     * is registered twice.
     */
    public void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // After reset every injected field is null, which is why callbacks and state helpers check
        // those fields before use.
        ButterKnife.reset(this);
    }

    @OnClick({
            R.id.tv_go_to_pay,
            R.id.tv_extra_item,
            R.id.all_chekbox
    }) public void onClick(View view) {
        // The three ids are wired by the generated injector. What the pay button does depends on
        // its text, not on checkoutMode.
        switch (view.getId()) {
            case R.id.tv_go_to_pay:
                checkoutOrRemove();

                break;
            case R.id.all_chekbox:
                toggleAllCheckbox();
                break;
            case R.id.tv_extra_item:
                toggleEditMode();
                break;
        }
    }

    /**
     * Flips the select-all state for the current mode. Checkout mode recomputes the total here
     * through updatePrice. Delete mode leaves the price alone.
     */
    private void toggleAllCheckbox() {
        if (checkoutMode) {
            if (allSelected) {
                mAllChekbox.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.mipmap
                        .un_selector), null, null, null);
                // setAllSelected skips items with stockNum 0, so after select-all an out-of-stock
                // item stays unselected while isAllSelected still reports true.
                setAllSelected(false);
            } else {
                mAllChekbox.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.mipmap
                        .selector), null, null, null);
                setAllSelected(true);
            }
            adapter.notifyDataSetChanged();
            updatePrice();
        } else {
            if (allSelected) {
                mAllChekbox.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.mipmap
                        .un_selector), null, null, null);
                setAllDelSelected(false);
            } else {
                mAllChekbox.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.mipmap
                        .selector), null, null, null);
                setAllDelSelected(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setAllSelected(boolean allSelected) {
        // Sets selector on each item that has stock and records the new state; with A at stock 5
        // and B at stock 0, setAllSelected(true) selects only A.
        for (int i = 0; i < cartItems.size(); i++) {
            ShopCarBean.DataBean dataBean = cartItems.get(i);
            if (dataBean.getStockNum() != 0) {
                dataBean.setSelector(allSelected);
            }
        }
        this.allSelected = allSelected;
    }

    public void setAllDelSelected(boolean allSelected) {
        // Sets selectorDel on every item, whatever its stock, so delete mode can mark out-of-stock
        // items.
        for (int i = 0; i < cartItems.size(); i++) {
            ShopCarBean.DataBean dataBean = cartItems.get(i);
            dataBean.setSelectorDel(allSelected);
        }
        this.allSelected = allSelected;
    }

    /**
     * 更新底部全选文字 TextDrawable
     */
    public void updateAllCheckbox() {
        // Skips when the box is unbound or the fragment is detached, because the drawable lookup
        // needs the activity's resources.
        if (mAllChekbox == null || getActivity() == null) {
            return;
        }
        // The stored flag is recomputed from the items of the active mode, so selection changes
        // made elsewhere, such as those behind event 1000043, show up in the box.
        if (checkoutMode) {
            allSelected = isAllSelected();
            if (allSelected) {
                mAllChekbox.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.mipmap
                        .selector), null, null, null);
            } else {
                mAllChekbox.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.mipmap
                        .un_selector), null, null, null);
            }
        } else {
            allSelected = isAllDelSelected();
            if (allSelected) {
                mAllChekbox.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.mipmap
                        .selector), null, null, null);
            } else {
                mAllChekbox.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.mipmap
                        .un_selector), null, null, null);
            }
        }
    }

    public boolean isAllSelected() {
        // True unless some in-stock item is unselected; an empty cart, or one where every item has
        // stockNum 0, counts as all selected.
        boolean allGoodSelected = true;
        for (int i = 0; i < cartItems.size(); i++) {
            ShopCarBean.DataBean cartItem = cartItems.get(i);
            if (!cartItem.isSelector() && cartItem.getStockNum() != 0) {
                allGoodSelected = false;
                break;
            }
        }
        return allGoodSelected;
    }

    public boolean isAllDelSelected() {
        // True unless some item lacks selectorDel; an empty cart returns true.
        boolean allGoodSelected = true;
        for (int i = 0; i < cartItems.size(); i++) {
            ShopCarBean.DataBean cartItem = cartItems.get(i);
            if (!cartItem.isSelectorDel()) {
                allGoodSelected = false;
                break;
            }
        }
        return allGoodSelected;
    }

    public boolean hasDelSelected() {
        // Stops at the first item with selectorDel; an empty cart returns false.
        boolean hasDelSelected = false;
        for (int i = 0; i < cartItems.size(); i++) {
            ShopCarBean.DataBean cartItem = cartItems.get(i);
            if (cartItem.isSelectorDel()) {
                hasDelSelected = true;
                break;
            }
        }
        return hasDelSelected;
    }

    //<editor-fold desc="付款 删除 操作">
    public ArrayList<ShopCarBean.DataBean> getSelectedItems() {
        // Builds a new list of selected in-stock items in cart order; checkout passes this list
        // on, so an out-of-stock item never reaches PayDetailsActivity even if its flag is set.
        ArrayList<ShopCarBean.DataBean> dataBean = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            ShopCarBean.DataBean cartItem = cartItems.get(i);
            if (cartItem.isSelector() && cartItem.getStockNum() != 0) {
                dataBean.add(cartItem);
            }
        }
        return dataBean;
    }

    public ArrayList<ShopCarBean.DataBean> getSelectedDelItems() {
        // Same filter as getSelectedItems but on selectorDel, again dropping items with stockNum
        // 0.
        ArrayList<ShopCarBean.DataBean> dataBean = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            ShopCarBean.DataBean cartItem = cartItems.get(i);
            if (cartItem.isSelectorDel() && cartItem.getStockNum() != 0) {
                dataBean.add(cartItem);
            }
        }
        return dataBean;
    }

    /**
     * 处理付款 删除操作
     */
    private void checkoutOrRemove() {
        // The label set by toggleEditMode picks the action: "结算" starts checkout, and any other
        // label removes.
        if (mTvGoToPay.getText().toString().equals("结算")) {
            ArrayList<ShopCarBean.DataBean> selectedItems = getSelectedItems();
            // With nothing selected in stock, a toast is shown and no screen opens.
            if (selectedItems.size() == 0) {
                ToastUtils.show(getActivity(), "请至少选择一款商品", Toast.LENGTH_SHORT);
            } else {
                startActivity(PayDetailsActivity.createIntentFrom(selectedItems, 1));
            }
        } else {
            removeSelectedItems();
        }
    }

    /**
     * 删除购物车item
     */
    private void removeSelectedItems() {
        // hasDelSelected ignores stock, so any marked item can be removed, including one with
        // stockNum 0.
        if (!hasDelSelected()) {
            ToastUtils.show(getActivity(), "至少选择一款需要删除的商品", Toast.LENGTH_SHORT);
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < cartItems.size(); i++) {
                    ShopCarBean.DataBean cartItem = cartItems.get(i);
                    if (cartItem.isSelectorDel()) {
                        JSONObject goods = new JSONObject();
                        // Items typed "normal" are sent with goodsId, and every other type with
                        // combinId; count and cartId are sent in both cases.
                        if ("normal".equals(cartItem.getType())) {
                            goods.put("goodsid", cartItem.getGoodsId());
                            goods.put("count", cartItem.getCount());
                            goods.put("cartId", cartItem.getCartId());
                            goods.put("type", "normal");
                        } else {
                            goods.put("goodsid", cartItem.getCombinId());
                            goods.put("count", cartItem.getCount());
                            goods.put("cartId", cartItem.getCartId());
                            goods.put("type", "combin");
                        }
                        jsonArray.put(goods);
                    }
                }
                ServiceEngine.getInstance().getApiShop().doCart(DataManager.getUserId(), "remove", jsonArray, new
                        ResponseHandler() {
                            @Override public void onResponse(int sCode, String errMessage, JSONObject data) {
                                if (sCode == 200) {
                                    try {
                                        if (data.getInt("code") == 1000) {
                                            BaseBeanString baseBeanString = GsonTools.fromJson(data.toString(), BaseBeanString.class);
                                            if (baseBeanString.getCode() == 1000) {
                                                // Iterates over a copy, because removing from
                                                // cartItems while iterating over it directly would
                                                // throw ConcurrentModificationException.
                                                ArrayList<ShopCarBean.DataBean> newSet = new ArrayList<>(cartItems);
                                                for (ShopCarBean.DataBean selectedItem : newSet) {
                                                    if (selectedItem.isSelectorDel()) {
                                                        cartItems.remove(selectedItem);
                                                    }
                                                }
                                                // Event 10000482 carries the reply's data field when
                                                // it is non-empty, and 0 otherwise.
                                                if (!TextUtils.isEmpty(data.getString("data"))) {
                                                    EventBus.getDefault().post(new LMEvent(10000482, data
                                                            .getInt("data")));
                                                } else {
                                                    EventBus.getDefault().post(new LMEvent(10000482, 0));
                                                }
                                                // The price is recomputed first, then updateCartView
                                                // shows the empty state if every item was removed.
                                                updatePrice();
                                                adapter.notifyDataSetChanged();
                                                updateCartView(cartItems);
                                                if (mTvExtraItem != null) {
                                                    // As with event 1000041, blanking the label makes
                                                    // toggleEditMode return to checkout mode after a
                                                    // removal.
                                                    mTvExtraItem.setText("");
                                                    toggleEditMode();
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(ViewUtil.getContext(), "删除购物车失败", Toast.LENGTH_SHORT);
                                        }
                                    } catch (JSONException e) {
                                        Logger.e(e.getMessage());
                                    }
                                }
                            }
                        });

            } catch (Exception e) {
                // Any exception while building or sending the request, including a JSONException
                // from put, is only logged, and the list is left unchanged.
                Logger.d("" + e.getMessage());
            }
        }
    }
    //</editor-fold>

    private void decreaseGoodsCount(final int postion) {
        // Same flow as decreaseItemCount, but for a "normal" item identified by goodsId; after a
        // change the reply's data goes out with event 10000482.
        try {
            JSONObject goods = new JSONObject();
            goods.put("goodsid", cartItems.get(postion).getGoodsId());
            goods.put("count", cartItems.get(postion).getCount() - 1);
            goods.put("type", "normal");
            goods.put("cartId", cartItems.get(postion).getCartId());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(goods);
            ServiceEngine.getInstance().getApiShop().updateCart(DataManager.getUserId(), jsonArray, postion + "", new
                    ResponseHandler() {
                        @Override public void onResponse(int sCode, String errMessage, JSONObject data) {
                            try {
                                if (sCode == 200) {
                                    if (data.getInt("code") == 1000) {
                                        int tempP = Integer.parseInt(data.getString("tempParam"));
                                        int returnCount = Integer.parseInt(data.getString("returnCount"));
                                        cartItems.get(tempP).setCount(returnCount);
                                        adapter.notifyDataSetChanged();
                                        updatePrice();
                                        Logger.d(data.toString());
                                        EventBus.getDefault().post(new LMEvent(10000482, data.getInt("data")));
                                    } else {
                                        ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    ToastUtils.show(ViewUtil.getContext(), "减少购物车失败", Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as increaseItemCount, but for a "normal" item identified by goodsId, and it posts
     * the reply's data with event 10000482 rather than 0.
     */
    private void increaseGoodsCount(final int postion) {
        try {
            JSONObject goods = new JSONObject();
            goods.put("goodsid", cartItems.get(postion).getGoodsId());
            goods.put("count", cartItems.get(postion).getCount() + 1);
            goods.put("type", "normal");
            goods.put("cartId", cartItems.get(postion).getCartId());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(goods);
            ServiceEngine.getInstance().getApiShop().updateCart(DataManager.getUserId(), jsonArray, postion + "", new
                    ResponseHandler() {
                        @Override public void onResponse(int sCode, String errMessage, JSONObject data) {
                            try {
                                if (sCode == 200) {
                                    if (data.getInt("code") == 1000) {
                                        int tempP = Integer.parseInt(data.getString("tempParam"));
                                        int returnCount = Integer.parseInt(data.getString("returnCount"));
                                        cartItems.get(tempP).setCount(returnCount);
                                        adapter.notifyDataSetChanged();
                                        updatePrice();
                                        EventBus.getDefault().post(new LMEvent(10000482, data.getInt("data")));
                                        Logger.d(data.toString());
                                    } else {
                                        ToastUtils.show(ViewUtil.getContext(), data.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    ToastUtils.show(ViewUtil.getContext(), "加入购物车失败", Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                Logger.e(e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only between onResume and onPause; onLMEvent checks it before handling every type
     * except 1000041.
     */
    private boolean resumed;

    @Override public void onResume() {
        // Set before loadCart so events arriving during the load are handled.
        resumed = true;
        loadCart();
        // Redraws from the current cartItems at once, so price and select-all match local flags
        // before the reload's reply replaces the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updatePrice();
            updateAllCheckbox();
        }
        super.onResume();
    }

    @Override public void onPause() {
        resumed = false;
        super.onPause();
    }

    private void toggleEditMode() {
        int priceVisibi = 0;
        String deleString;
        String commitString;
        // The title text picks the mode: "编辑" enters delete mode, with the price hidden, the
        // button set to "删除" and the title to "完成"; any other text returns to checkout mode, with
        // the price shown, "结算" and "编辑". checkoutMode is set before updateAllCheckbox so the box
        // is recomputed for the new mode.
        if ("编辑".equals(mTvExtraItem.getText().toString())) {
            priceVisibi = View.GONE;
            commitString = "删除";
            deleString = "完成";
            checkoutMode = false;
            updateAllCheckbox();
        } else {
            priceVisibi = View.VISIBLE;
            commitString = "结算";
            deleString = "编辑";
            checkoutMode = true;
            updateAllCheckbox();
        }
        // The adapter gets the new mode through setEditMode; if it is null, the labels below still
        // change.
        if (adapter != null) {
            adapter.setEditMode(checkoutMode);
            adapter.notifyDataSetChanged();
        }
        mTvGoToPay.setText(commitString);
        mTvPrice.setVisibility(priceVisibi);
        mTvExtraItem.setText(deleString); // 编辑 or 完成
    }

}
