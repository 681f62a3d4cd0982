/*
 * Hosts an order list filtered by status. createIntent stores one of the status codes under
 * STATUS_KEY. initData hands the whole extras bundle to an OrderListFragment placed in the R.id.fl
 * container. The screen itself only sets its title and back button, and it drops its view bindings
 * in onDestroy.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.goods.fragment.OrderListFragment;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class OrderListActivity extends BaseActivity {
    /**
     * Key of the status extra. The values are the STATUS_FILTER codes below.
     */
    public static final String STATUS_KEY = "status";
    public static final String STATUS_FILTER_ALL = "";//所有
    public static final String STATUS_FILTER_1 = "dfk";//待付款
    public static final String STATUS_FILTER_2 = "dfh";//待发货
    public static final String STATUS_FILTER_3 = "dsh";//待收货
    public static final String STATUS_FILTER_4 = "ywc";//已完成
    public static final String STATUS_FILTER_5 = "yqx";//已取消


    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;

    public static Intent createIntent(String status) {
        Intent intent = new Intent(ViewUtil.getContext(), OrderListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(STATUS_KEY, status);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initViews() {
        ButterKnife.inject(this);
        tvTitleItem.setText("我的订单");
    }

    @Override
    protected void setListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // The bundle is passed on unchanged, so the fragment receives the status under STATUS_KEY.
        // replace swaps out whatever fragment is already in R.id.fl.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, OrderListFragment.newInstance(bundle)).commit();
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls ivBackItem and tvTitleItem after the activity is destroyed.
        ButterKnife.reset(this);
    }
}
