/*
 * Hosts the share-publishing screen: a pager whose tabs come from the tab_share_title array and
 * FragmentFactory. The header back button and the publish button do no work themselves; they post
 * LMEvent codes chosen by the current tab on the default EventBus (tab 0: 1000030 for back,
 * 1000028 for publish; any other tab: 1000031 and 1000029). The activity also subscribes to the
 * same bus, registering in getLayoutId and unregistering in onDestroy, and routes 1000028 to
 * onPublishDone.
 */
package com.rc.nutrition365.home.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.helper.base.BaseReleaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.home.view.NoScrollViewPager;
import com.rc.nutrition365.home.view.SlidingTabLayout;
import com.rc.nutrition365.lib.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发布分享
 */

public class MakeShareActivity extends BaseReleaseActivity implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private int initialTab;
    private ShareAdapter adapter;

    public TextView shareButton;

    @Override
    protected int getLayoutId() {
        // Registration happens whenever the layout id is requested; EventBus rejects a second
        // registration of the same subscriber, so this must run once per instance, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        return R.layout.activity_make_share;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void configureWindow() {
        // Keeps the keyboard hidden when the screen opens and resizes the window when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initViews() {
        shareButton = (TextView) findViewById(R.id.tv_make_share);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (NoScrollViewPager) findViewById(R.id.ns_viewpager);

        viewPager.setNoScroll(true);
    }

    @Override
    protected void initData() {
        // Starting tab from the "current" extra, 0 when it is absent.
        initialTab = getIntent().getIntExtra("current", 0);
        adapter = new ShareAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(initialTab);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabLayout.getCurrentTab() == 0) {
                    EventBus.getDefault().post(new LMEvent(1000030, ""));
                } else {
                    EventBus.getDefault().post(new LMEvent(1000031, ""));
                }
            }
        });

        shareButton.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_make_share) {

            if (tabLayout.getCurrentTab() == 0) {
                LogUtils.debug("Nutrition365", "发布分享");
                EventBus.getDefault().post(new LMEvent(1000028, ""));
            } else {
                EventBus.getDefault().post(new LMEvent(1000029, ""));
            }
        }

    }

    /**
     * Page count and titles both come from the tab_share_title array, so a new title adds a page
     * that FragmentFactory.getShareFragment must supply for that position.
     */
    private class ShareAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public ShareAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.tab_share_title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.getShareFragment(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    @Subscribe
    public void handleEvent(LMEvent event) {
        // Only 1000028, the publish event this activity itself posts from tab 0, is handled here;
        // other codes are ignored.
        switch (event.getEventType()) {

            case 1000028:
                onPublishDone();
                break;

        }
    }

    private void onPublishDone() {
    }

    /**
     * 修改按钮颜色
     */
    public void updateShareButtonColor(CharSequence text) {
        // Text made only of spaces still has a non-zero length and turns the button red_main; only
        // a zero-length text gives dark_gray.
        if (text.length() != 0) {
            shareButton.setTextColor(ViewUtil.getColor(R.color.red_main));

        } else {
            shareButton.setTextColor(ViewUtil.getColor(R.color.dark_gray));
        }

    }
}
