/*
 * Shows an after-sales screen with one tab per entry in a string array. It reuses the user-info
 * layout, hiding two of its views and setting its own title. onCreate runs initViews first, which
 * sets the content view and injects the views, then initPager, which uses the injected pager and
 * tab strip, then bindListeners. Each tab's page comes from FragmentFactory.getAftermarketFragment
 * for its position, and the adapter reads titles for both the tab count and the tab labels.
 */
package com.rc.nutrition365.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.home.view.SlidingTabLayout;

public class AftermarketEntryActivity extends BaseActivity {
    @InjectView(R.id.iv_back_item)
    ImageView ivBackItem;
    @InjectView(R.id.view)
    View view;
    @InjectView(R.id.tv_title_item)
    TextView tvTitleItem;
    @InjectView(R.id.tv_extra_item)
    TextView tvExtraItem;
    @InjectView(R.id.rl_title_root)
    RelativeLayout rlTitleRoot;
    @InjectView(R.id.tablayout_user_info_activity)
    SlidingTabLayout tabLayout;
    @InjectView(R.id.viewpager_user_info_activity)
    ViewPager viewPager;
    @InjectView(R.id.tv_line)
    TextView tvLine;
    private String[] titles;

    public static Intent buildAftermarketIntent() {
        return new Intent(ViewUtil.getContext(), AftermarketEntryActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initPager();
        bindListeners();
    }

    protected void initViews() {
        // The content view must be set before injection, or the views would not be found.
        setContentView(R.layout.activity_user_info);
        ButterKnife.inject(this);
        view.setVisibility(View.GONE);
        tvLine.setVisibility(View.GONE);
        tvTitleItem.setText("申请售后");
        tabLayout.setBackgroundResource(R.color.tab_bg);
    }

    protected void bindListeners() {
        ivBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initPager() {
        // Loaded before the adapter is attached, since getCount and getPageTitle read it.
        titles = getResources().getStringArray(R.array.aftermarkeyt_entry_title);
        AftermarketEnryAdapter adapter = new AftermarketEnryAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextsize(14);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * A FragmentStatePagerAdapter removes off-screen page fragments and keeps only their saved
     * state. With titles null, it reports zero pages and empty titles.
     */
    class AftermarketEnryAdapter extends FragmentStatePagerAdapter {

        public AftermarketEnryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? "" : titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // The position goes straight to the factory, so its page order must match the order of
            // the title array.
            return FragmentFactory.getAftermarketFragment(position);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }
    }
}
