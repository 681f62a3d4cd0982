/*
 * Shows one user's orders for the status passed in the arguments as a paged pull-to-refresh list,
 * and dials a shop's phone when asked. loadData creates the list, reads the status and loads page
 * 1. loadOrders then fills orders, replacing or appending according to loadingMore, and showOrders
 * flattens each order's goods and switches between the list and the empty view. EventBus events
 * can force a reload of page 1 or start the dial flow, which checks the CALL_PHONE permission
 * before opening the dialer.
 */
package com.rc.nutrition365.goods.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.OrderListAdapter;
import com.rc.nutrition365.goods.bean.OrderBean;
import com.rc.nutrition365.helper.base.BaseFragment;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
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

public class OrderListFragment extends BaseFragment {

    @InjectView(R.id.lv_order_list_fragment)
    PullToRefreshListView mLv;
    private String phoneNumber;
    /**
     * Tags the CALL_PHONE request so onRequestPermissionsResult can match the answer.
     */
    private final static int CALL_PHONE_REQUEST_CODE = 0x124;
    private OrderListAdapter adapter;
    private List<OrderBean> orders;
    private Dialog loadingDialog;
    private String status;
    /**
     * The 1-based page sent to the server. Pull-up increments it, and a failed load with
     * loadingMore set decrements it again.
     */
    private int page = 1;
    /**
     * True while the last request came from pull-up, in which case the response appends to orders
     * instead of replacing them.
     */
    private boolean loadingMore;
    @InjectView(R.id.empty_src)
    ImageView emptySrc;
    @InjectView(R.id.emptydeault_layout)
    FrameLayout emptydeaultLayout;
    @InjectView(R.id.errorMessage)
    TextView errorMessage;
    @InjectView(R.id.empty_src)
    ImageView mEmptySrc;

    /**
     * args must carry a "status" string, which loadData reads and each order request sends.
     */
    public static OrderListFragment newInstance(Bundle args) {
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initViews() {
        ButterKnife.inject(this, getView());
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        mEmptySrc.setImageResource(R.mipmap.order_empty);
    }

    @Override
    protected void loadData() {
        // orders must exist before loadOrders runs, because the callback clears and fills it and
        // showOrders reads it.
        orders = new ArrayList<>();
        status = getArguments().getString("status");
        Logger.d("当前状态" + status);
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "获取列表");
        loadingDialog.show();
        loadOrders(status);
    }

    private void loadOrders(String status) {
        // Asks for 24 orders of this status for the current user and page.
        ServiceEngine.getInstance().getApiShop().getOrderList(DataManager.getUserId(), status, page, 24, new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String statusMsg, JSONObject response) {
                try {
                    if (statusCode == 200 && 1000 == response.getInt("code")) {
                        LogUtils.info("获取订单列表", response.toString());
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Replaces the list on a fresh load and appends to it on pull-up.
                        if (!loadingMore) {
                            orders.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            OrderBean bean = GsonTools.fromJson(jsonArray.get(i).toString(), OrderBean.class);
                            orders.add(bean);
                        }
                    } else if (loadingMore) {
                        page--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingMore) {
                        page--;
                    }
                }
                // Runs after every response, so the dialog and the refresh indicator end even on
                // failure.
                showOrders();

            }
        });
    }

    private void showOrders() {
        // mLv is null after ButterKnife.reset, so a response that arrives after the view is gone
        // changes nothing.
        if (mLv != null) {
            // 填入商品列表信息
            fillGoodsLists();

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (mLv != null) {
                mLv.onRefreshComplete();
            }
            if (orders != null && orders.size() > 0) {
                mLv.setVisibility(View.VISIBLE);
                emptydeaultLayout.setVisibility(View.GONE);
                // The adapter is created once with the orders list and the status and is only
                // notified afterwards. onDestroyView clears it, so a new view gets its own
                // adapter.
                if (adapter == null) {
                    adapter = new OrderListAdapter(getActivity(), orders, status);
                    mLv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // When there are no orders, including after a failed first load, the empty layout
                // shows a no-orders message.
                mLv.setVisibility(View.GONE);
                emptydeaultLayout.setVisibility(View.VISIBLE);
                errorMessage.setText("没有订单信息");
            }
        }

    }

    /**
     * Builds each order's allGoodsList: its plain goods first, then every goods item of every
     * combination, converted to GoodsListBean with the combination's count as its quantity. For
     * example, an order with 2 plain goods and one combination of 3 goods with num 2 gets 5
     * entries, and the last 3 have num 2. It runs over the whole list, so earlier orders are
     * rebuilt on every page load.
     */
    private void fillGoodsLists() {
        for (int i = 0; i < orders.size(); i++) {
            OrderBean orderBean = orders.get(i);
            List<OrderBean.GoodsListBean> list = new ArrayList<>();

            // 1. 非加入套组的商品列表
            List<OrderBean.GoodsListBean> goodsList = orderBean.getGoodsList();
            if (goodsList != null) {
                list.addAll(goodsList);
            }

            // 2. 加入套组里面的商品数组
            List<OrderBean.CombinsBean> combins = orderBean.getCombins();
            if (combins != null && combins.size() > 0) {
                for (int j = 0; j < combins.size(); j++) {
                    List<OrderBean.CombinsBean.GoodsBean> goods = combins.get(j).getGoods();
                    if (goods != null && goods.size() > 0) {
                        for (int k = 0; k < goods.size(); k++) {
                            OrderBean.CombinsBean.GoodsBean item = goods.get(k);
                            OrderBean.GoodsListBean bbean = new OrderBean.GoodsListBean();
                            bbean.setGoodsId(item.getGoodId());
                            bbean.setSmallImg(item.getImage());
                            bbean.setNum(combins.get(j).getNum());
                            bbean.setPrice(item.getSellPrice());
                            bbean.setName(item.getGoodName());
                            list.add(bbean);
                        }
                    }
                }
            }
            orderBean.setAllGoodsList(list);
        }
    }

    @Override
    protected void setListeners() {
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 and replaces the list.
                page = 1;
                loadingMore = false;
                loadOrders(status);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up flags an append and moves to the next page before sending the request.
                loadingMore = true;
                page++;
                loadOrders(status);
            }
        });
    }

    @Subscribe
    public void handleEvent(LMEvent event) {
        switch (event.getEventType()) {
            // This event type reloads the first page and replaces the list.
            case 10000467:
                loadingMore = false;
                page = 1;
                loadOrders(status);
                break;
            case 10000488:
                // Keeps the previous number when the event carries no data.
                if (event != null && event.getData() != null) {
                    phoneNumber = event.getData().toString();
                }
                requestCallPermission();
                break;
        }

    }

    // 拨打电话
    private void dialPhone() {

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getActivity(), "该店铺没有设置手机号码", Toast.LENGTH_SHORT);
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in, and placing the call is left to
        // the user.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    // 检查并申请通话权限
    private void requestCallPermission() {
        // Without CALL_PHONE the permission is requested, and dialPhone runs later from
        // onRequestPermissionsResult if it is granted.
        if (ContextCompat.checkSelfPermission(ViewUtil.getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
        } else {
            dialPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CALL_PHONE_REQUEST_CODE: {
                // Only one permission is requested, so the first result decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                } else {
                    ToastUtils.show(getActivity(), "由于您禁用通话功能、无法使用手机通话功能", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Dropping the adapter makes showOrders build a new one for the next view's list.
        adapter = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the annotated fields to the view returned by the base class.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        return view;
    }
}
