/*
 * Lists the coupons for one status, given in the arguments, in a pull-to-refresh list.
 * onCreateView binds the views, reads the status and sends the first request, and each pull sends
 * the same request again. A successful response fills coupons in place. updateView then ends the
 * refresh, creates or notifies the adapter and switches between the list and the empty layout.
 * page stays 1 in this code, so each successful response replaces the whole list.
 */
package com.rc.nutrition365.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.AbstractAppFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.adapter.CardCouponsAdapter;
import com.rc.nutrition365.goods.bean.CardCouponsBean;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshBase;
import com.rc.nutrition365.helper.pulltorefresh.PullToRefreshListView;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券
 */
public class CardCouponsFragment extends AbstractAppFragment {
    /**
     * Shared with the adapter. It is cleared and refilled in place, never swapped, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<CardCouponsBean> coupons = new ArrayList<>();
    private CardCouponsAdapter adapter;
    public static final String STATUS_KEY = "status";
    @InjectView(R.id.listview)
    PullToRefreshListView listview;
    @InjectView(R.id.empty)
    FrameLayout empty;
    @InjectView(R.id.empty_src)
    ImageView emptySrc;
    @InjectView(R.id.errorMessage)
    TextView errorMessage;
    @InjectView(R.id.root)
    FrameLayout root;
    /**
     * Status codes passed to the server as the show parameter and given to the adapter.
     */
    public static final int STATUS_UNUSED = 0;
    public static final int STATUS_USED = 1;
    public static final int STATUS_EXPIRED = 2;
    public static final int STATUS_OTHER = 3;

    /**
     * Stays 0, which equals STATUS_UNUSED, when the fragment has no arguments.
     */
    private int status;
    private int page = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_group_buy, null);
        ButterKnife.inject(this, view);
        saveViewState();
        readArguments();
        setupPullToRefresh();
        return view;
    }

    private void setupPullToRefresh() {

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull repeats the first request with "all" and the same status at page 1.
                loadCoupons("all", status);
            }
        });



    }

    private void saveViewState() {
    }


    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            status = args.getInt(STATUS_KEY);
            // Without arguments no request is sent, and the list stays empty until a pull.
            loadCoupons("all", status);
        }
    }

    private void loadCoupons(String lastCouponId, int show) {

        ServiceEngine.getInstance().getApiShop().getCouponList(DataManager.getUserId(),
                lastCouponId, show, page, 10000, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, String content, JSONObject jsonObject) {
                        try {
                            // On any other response the list is left as it was, but updateView
                            // still runs and ends the refresh spinner.
                            if (statusCode == 200 && jsonObject.getInt("code") == 1000) {
                                JSONArray ja = jsonObject.getJSONArray("data");
                                // Always true here, so the old rows are dropped before the new
                                // ones are added.
                                if (page == 1)
                                    coupons.clear();

                                for (int i = 0; i < ja.length(); i++) {
                                    CardCouponsBean bean = GsonTools.fromJson(ja.get(i).toString(), CardCouponsBean.class);
                                    coupons.add(bean);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both success and failure.
                        updateView();
                    }
                });
    }

    private void updateView() {
        // root is null once the view is destroyed, so a late response touches no views.
        if (null != root) {
            // Ends the spinner for both the first load and a pull refresh.
            listview.onRefreshComplete();
            if (adapter == null) {
                // Built on the first response for each view. The status given here does not change afterwards.
                adapter = new CardCouponsAdapter(getActivity(), coupons, status);
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // With no coupons, the list is hidden and the empty layout shows the coupon image and
            // message.
            if (coupons.size() == 0) {
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                emptySrc.setImageResource(R.mipmap.juan);
                errorMessage.setText("您暂时还没有卡券哦");
            } else {
                listview.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Cleared together with the views, so the next view's first response builds a new adapter
        // for the new list.
        adapter = null;
    }

    /**
     * The status is kept in the arguments and read again each time the view is created.
     */
    public static CardCouponsFragment newInstance(int status) {

        CardCouponsFragment fragment = new CardCouponsFragment();

        Bundle args = new Bundle();

        args.putInt(STATUS_KEY, status);
        fragment.setArguments(args);

        return fragment;
    }
}
