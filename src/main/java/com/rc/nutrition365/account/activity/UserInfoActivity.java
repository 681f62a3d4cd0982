/*
 * Hosts three swipeable tabs (collection or sharing, following, and fans) for either the signed-in
 * user or a user named in the intent. readIntent must run before initViews, because it sets
 * userId, the display name and the starting tab, and builds the fragment list that the pager
 * adapter serves. Fragments can read the chosen user through getTargetUserId.
 */
package com.rc.nutrition365.account.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.fragment.UserInfoCollectionFragment;
import com.rc.nutrition365.account.fragment.UserInfoFansFragment;
import com.rc.nutrition365.account.fragment.UserInfoFocusFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.view.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Description:       我的收藏，我的关注
 */
public class UserInfoActivity extends AppCompatActivity {

    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments;
    private int currentTab;// 0是收藏，1是关注
    /**
     * The adapter uses this array for both page count and titles. readIntent may overwrite the
     * first entry, and its order must match the fragments list.
     */
    private String[] tabTitles = new String[]{"收藏", "关注", "粉丝"};
    private String userId;// 用户id
    private TextView titleView;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        readIntent();
        // 初始化
        initViews();
        // 绑定点击事件
        bindListeners();
    }

    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title_item);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout_user_info_activity);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_user_info_activity);
        UserInfoAdapter adapter = new UserInfoAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setEqualTabWidth(true, getWindowManager().getDefaultDisplay().getWidth());
        tabLayout.setCurrentTab(currentTab);
        // A name from the intent wins. Otherwise the stored user name is used, or, when that is
        // empty, the fixed prefix followed by the user id.
        if (name == null) {
            if ("".equals(DataManager.getUserName())) {
                titleView.setText("樱桃客" + DataManager.getUserId());
            } else {
                titleView.setText(DataManager.getUserName());
            }
        } else {
            titleView.setText(name);
        }

    }

    /**
     * Builds the fragments in tab order: index 0 collection, 1 focus, 2 fans.
     */
    private void initFragments() {

        fragments = new ArrayList<>();
        UserInfoCollectionFragment fragmentCollection = new UserInfoCollectionFragment();
        UserInfoFocusFragment fragmentFocus = new UserInfoFocusFragment();
        UserInfoFansFragment fragmentFans = new UserInfoFansFragment();
        fragments.add(fragmentCollection);
        fragments.add(fragmentFocus);
        fragments.add(fragmentFans);
    }

    /**
     * 集中管理控件的点击事件
     */
    protected void bindListeners() {
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfoActivity.this.finish();
            }
        });
    }

    /**
     * description : 读取Intent传过来的参数
     * userId - 用户Id
     */
    protected void readIntent() {
        userId = getIntent().getStringExtra("userid");
        name = getIntent().getStringExtra("name");
        // A "userid" extra means another user's page, so its first tab is retitled to sharing.
        // Without the extra, the signed-in user's id is used.
        if (null != userId) {
            tabTitles[0] = "分享";// 收藏改为分享
        } else {
            userId = DataManager.getUserId();
        }
        // With no "currentNum" extra, -1 is passed to setCurrentTab in initViews.
        currentTab = getIntent().getIntExtra("currentNum", -1);
        initFragments();
    }

    public String getTargetUserId() {
        return this.userId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());

    }

    public class UserInfoAdapter extends FragmentStatePagerAdapter {


        public UserInfoAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built once in readIntent rather than creating new ones on each
            // call.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles array, which has three entries to match the three
            // fragments; adding a tab means updating both.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
