/*
 * Shows orders as five OrderListFragment pages, one per status filter, under a sliding tab strip.
 * onCreate sets the layout and binds the annotated views, then runs initViews, initData and
 * initListeners in that order, since each uses the bound views. initData builds the page fragments
 * and the tab titles that the inner OrderAdapter serves to the pager. onDestroy clears the
 * bindings.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.goods.fragment.OrderListFragment;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AllOrderListActivity extends BaseActivity {

    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tablayout_user_info_activity)
    SlidingTabLayout tabLayout;
    @InjectView(R.id.viewpager_user_info_activity)
    ViewPager viewPager;
    private List<Fragment> fragments;
    private String[] statusTitles;

    public static Intent createIntent() {
        return new Intent(ViewUtil.getContext(), AllOrderListActivity.class);
    }

    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    protected void initViews() {
        tvTitleItem.setText("我的订单");
        tabLayout.setBackgroundColor(Color.WHITE);
    }

    protected void initListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.inject(this);
        initViews();
        initData();

        initListeners();
    }

    protected void initData() {
        fragments = new ArrayList<Fragment>();
        // Each page gets its status string as the "status" argument, with the empty string for the
        // first page. The page order here must match the title order in the order_status array.
        fragments.add(createFragment(""));
        fragments.add(createFragment("dfk"));
        fragments.add(createFragment("dfh"));
        fragments.add(createFragment("dsh"));
        fragments.add(createFragment("ywc"));
        statusTitles = getResources().getStringArray(R.array.order_status);
        OrderAdapter orderAdapter = new OrderAdapter(getSupportFragmentManager());

        viewPager.setAdapter(orderAdapter);
        // A limit of five keeps up to five pages on each side of the current one, so with five
        // pages none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setViewPager(viewPager);
        tabLayout.setTextsize(14.0F);
    }

    /**
     * Each call makes a new OrderListFragment with the status stored as its "status" argument,
     * which the fragment keeps when it is recreated from its arguments.
     */
    private Fragment createFragment(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        OrderListFragment orderListFragment = new OrderListFragment();
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Serves the fragments from initData by position and the order_status strings as titles. The
     * page count comes from the title array, so that array must not hold more entries than the
     * five fragments in the list.
     */
    public class OrderAdapter extends FragmentStatePagerAdapter {


        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return statusTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return statusTitles[position];
        }
    }
}
