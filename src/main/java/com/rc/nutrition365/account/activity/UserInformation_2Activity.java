/*
 * Shows another user's profile above three swipeable list pages (shares, followed users, fans)
 * under a parallax header, and lets the viewer follow, unfollow or block that user. onCreate binds
 * views, reads the target id from the intent, marks the block button if that id is already in the
 * app's in-memory blacklist, and starts the profile request. The reply is parsed into userInfo and
 * drawn by bindUserInfo through the handler. Follow and block requests go to the server and change
 * the buttons only when the reply carries code 1000. scrollHeader, overriding the parallax base
 * class, moves the header and decides when the title, paging and pull-to-refresh are active.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.RedCherryApplicationLike;
import com.rc.nutrition365.account.bean.QueryUserInfoBean;
import com.rc.nutrition365.account.fragment.AttentionFragment;
import com.rc.nutrition365.account.fragment.FansFragment;
import com.rc.nutrition365.account.fragment.ShareFragment;
import com.rc.nutrition365.account.view.NoSlidingViewPager;
import com.rc.nutrition365.auxiliary.parallaxheaderviewpage.ListViewFragment;
import com.rc.nutrition365.auxiliary.parallaxheaderviewpage.ParallaxFragmentPagerAdapter;
import com.rc.nutrition365.auxiliary.parallaxheaderviewpage.ParallaxViewPagerBaseActivity;
import com.rc.nutrition365.auxiliary.parallaxheaderviewpage.ParallaxViewPagerChangeListener;
import com.rc.nutrition365.auxiliary.parallaxheaderviewpage.slidingTab.SlidingTabLayout;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.imagepicker.ImagePickerActivity;
import com.rc.nutrition365.helper.utils.GsonTools;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息的ViewPager
 */
public class UserInformation_2Activity extends ParallaxViewPagerBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code used when the profile image opens ImagePickerActivity.
     */
    public static final int REQUEST_PICK_ICON = 10000; //头像选择

    // 拉黑对话框的文字
    private String blackListAction = "add";
    private String blackListTitle = "黑名单";
    private String blackListMessage = "是否将该用户拉入黑名单？";
    private String cancelText = "取消";
    private String confirmText = "确定";
    private String[] tabTitles;
    private String userType;
    private SlidingTabLayout tabLayout;
    /**
     * Counts for the three tabs in adapter order: share, concern, fans; filled by bindUserInfo and
     * pushed to the tab layout.
     */
    private String[] tabCounts = new String[3];
    private ImageView headerImage;
    private SwipeRefreshLayout refreshLayout;

    private ImageView shieldIcon;
    private ImageView focusIcon;
    private ImageView backIcon;
    private RelativeLayout titleBar;

    private TextView titleText;
    private TextView nameText;
    private TextView integralText;
    private TextView focusText;
    private TextView shieldText;

    private ImageView profileImage;
    private ImageView sexIcon;
    private ImageView levelIcon;

    private LinearLayout actionLayout;

    /**
     * Created without an explicit looper, so it uses the looper of the thread constructing the
     * activity (the main thread); bindUserInfo therefore runs on the UI thread although the
     * message is posted from a network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code posted by loadUserInfo 500 ms after each HTTP 200 reply.
                case 1100004:
                    bindUserInfo();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Title of the tab current while the header was last expanded; reused in the collapsed title
     * text.
     */
    private String currentTabTitle = "";

    private boolean loadingFlag = false;

    private String userId;
    private String userName;
    /**
     * Stays null until the first reply with code 1000; the avatar and follow handlers return early
     * while it is null.
     */
    private QueryUserInfoBean userInfo;

    /**
     * 填充用户信息
     */
    private void bindUserInfo() {
        // After a failed first load userInfo is still null and nothing is drawn; after a failed
        // refresh the previous data is drawn again.
        if (userInfo != null) {
            tabCounts[0] = userInfo.share;
            tabCounts[1] = userInfo.concern;
            tabCounts[2] = userInfo.fans;
            tabLayout.setTabTitleNumber(tabCounts);
            // On the viewer's own profile the follow and block buttons are hidden.
            if (userId.equals(DataManager.getUserId())) {
                actionLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(userInfo.username)) {
                nameText.setText(userInfo.username);
                userName = userInfo.username;
            }
            // An empty name falls back to "樱桃客" plus the id, e.g. id "42" gives "樱桃客42"; userName
            // also feeds the collapsed title built in scrollHeader.
            if (TextUtils.isEmpty(userInfo.username)) {
                nameText.setText("樱桃客" + userId);
                userName = "樱桃客" + userId;
            } else {
                nameText.setText(userInfo.username);
                userName = userInfo.username;
            }
            // Any sex value other than "male" shows the female icon; a missing value sets the male
            // image without changing visibility.
            if (!TextUtils.isEmpty(userInfo.sex)) {
                sexIcon.setVisibility(View.VISIBLE);
                if (userInfo.sex.equals("male")) {
                    sexIcon.setImageResource(R.mipmap.male);
                } else {
                    sexIcon.setImageResource(R.mipmap.female);
                }
            } else {
                sexIcon.setImageResource(R.mipmap.male);
            }

            // Relation "1" shows the "关注" (follow) state; every other value shows "已关注".
            // toggleFollow reads the same field to pick add or remove.
            if ("1".equals(userInfo.relation)) {
                focusText.setText("关注");
                focusText.setTextColor(getResources().getColor(R.color.red_main));
                focusIcon.setImageResource(R.mipmap.no_focus);
            } else {
                focusIcon.setImageResource(R.mipmap.focus);
                focusText.setTextColor(getResources().getColor(R.color.dark_gray));
                focusText.setText("已关注");
            }

            // The level badge appears only for "lover" or "expert" and is hidden otherwise.
            if ("lover".equals(userInfo.userlevel)) {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.mipmap.daren);
            } else if ("expert".equals(userInfo.userlevel)) {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.mipmap.iv_zhuanjia);
            } else {
                levelIcon.setVisibility(View.GONE);
            }
            integralText.setText(userInfo.integral);
            // The remote avatar is requested first; if the URL is empty a local default chosen by
            // sex replaces it, and a null sex leaves the image as it is.
            ImageLoadProxy.displayImage(userInfo.usericon, profileImage);

            if (userInfo.usericon.equals("")) {
                if (userInfo.sex != null) {
                    if (userInfo.sex.equals("male")) {
                        profileImage.setImageResource(R.mipmap.icon_defaultmale);
                    } else if (userInfo.sex.equals("female")) {
                        profileImage.setImageResource(R.mipmap.icon_defaultfemale);
                    } else {
                        profileImage.setImageResource(R.mipmap.ic_default);
                    }
                }
            }
        }
    }

    /**
     * Queries userId's profile as seen by the logged-in user. The spinner stops only on code 1000,
     * while the delayed redraw is posted for every HTTP 200 reply, even when the code differs or
     * parsing throws.
     */
    public void loadUserInfo() {
        ServiceEngine.getInstance().getApiCommon().queryUserInfo(userId, DataManager.getUserId(), new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String msg, JSONObject response) {
                if (statusCode == 200) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1000) {
                            JSONObject data = response.getJSONObject("data");
                            userInfo = GsonTools.fromJson(data.toString(), QueryUserInfoBean.class);
                            refreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                    handler.sendEmptyMessageDelayed(1100004, 500);
                }
            }
        });
    }

    /**
     * Order matters: bindViews runs first because initIntentData and setListeners touch views,
     * initValues sets numFragments before setupAdapter reads it, and initIntentData sets userId
     * before any request or listener uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information_2);
        bindViews(savedInstanceState);
        initValues();
        initIntentData();
        setupAdapter();
        setListeners();
    }

    private void bindViews(Bundle savedInstanceState) {
        shieldIcon = (ImageView) findViewById(R.id.iv_pingbi);
        focusIcon = (ImageView) findViewById(R.id.iv_focus);
        backIcon = (ImageView) findViewById(R.id.iv_back_item);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleBar = (RelativeLayout) findViewById(R.id.rl);

        headerImage = (ImageView) findViewById(R.id.image);
        viewPager = (NoSlidingViewPager) findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.navig_tab);
        header = findViewById(R.id.header);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        // Restores the parallax offsets saved in onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            headerImage.setTranslationY(savedInstanceState.getFloat("image_translation_y"));
            header.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
        }

        profileImage = (ImageView) findViewById(R.id.profile_image);
        nameText = (TextView) findViewById(R.id.tv_linmao);
        integralText = (TextView) findViewById(R.id.tv_number_integral);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        actionLayout = (LinearLayout) findViewById(R.id.button);
        focusText = (TextView) findViewById(R.id.tv_focus_user_information_activity);
        shieldText = (TextView) findViewById(R.id.shielding_user_information_activity);

    }

    /**
     * userId is dereferenced here and in bindUserInfo, so the "userid" extra must be present.
     */
    protected void initIntentData() {
        Intent intent = getIntent();
        userType = intent.getStringExtra("userType");
        userId = intent.getStringExtra("userid");
        tabTitles = getResources().getStringArray(R.array.user_info_rmation);
        // 从内存中获取黑名单列表，然后判断当前的用户是不是在黑名单中，要是在的话，就让textview为不可点击，并显示已屏蔽

        List<String> blackList = RedCherryApplicationLike.getInstance().getBlackList();
        if (blackList != null) {
            // No break: a duplicated id only applies the same blocked state again.
            for (int i = 0; i < blackList.size(); i++) {
                if (userId.equals(blackList.get(i))) {
                    shieldText.setText("已屏蔽");
                    shieldText.setTextColor(getResources().getColor(R.color.dark_gray));
                    shieldText.setEnabled(false);
                    shieldIcon.setImageResource(R.mipmap.pingbi);
                }

            }

        }
        // The profile request starts only after userId and tabTitles are set.
        loadUserInfo();
    }

    @Override
    protected void initValues() {
        // minHeaderTranslation is tab height minus minimum header height, the furthest the header
        // may move up; e.g. a 200 px minimum header and a 48 px tab give −152 px.
        int minOverlayTransition = getResources().getDimensionPixelSize(R.dimen.tab_height);
        minHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        minHeaderTranslation = -minHeaderHeight + minOverlayTransition;
        numFragments = 3;
    }

    protected void setListeners() {
        /**
         * 返回按钮监听
         */
        findViewById(R.id.iv_back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 屏蔽按钮监听
         */
        shieldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks only when showConfirmDialog returns 1; any other result leaves the user
                // unblocked.
                if (DialogManager.showConfirmDialog(UserInformation_2Activity.this, blackListTitle, blackListMessage, confirmText, cancelText) == 1) {
                    addToBlackList();
                }
            }
        });

        // Both branches behave the same; the follow direction is chosen in toggleFollow from
        // userInfo.relation, not from the button text.
        focusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("关注".equals(focusText.getText().toString().trim())) {
                    toggleFollow();
                } else {
                    toggleFollow();
                }
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens only after the profile has loaded, receiving the current avatar
                // URL with pickmode false.
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent(UserInformation_2Activity.this, ImagePickerActivity.class);
                intent.putExtra("pickmode", false);
                intent.putExtra("icon", userInfo.usericon);
                startActivityForResult(intent, REQUEST_PICK_ICON);
            }
        });

        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setColorSchemeColors(ViewUtil.getColor(R.color.colorPrimary),
            ViewUtil.getColor(R.color.colorAccent),
            ViewUtil.getColor(R.color.colorPrimaryDark));

        // Disables pull-to-refresh while a finger drags across the pager and re-enables it on up
        // or cancel; returning false leaves the event to the pager itself. scrollHeader sets the
        // enabled state again on the next scroll.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        refreshLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * userId is parsed as an int, so a non-numeric id throws before any request is sent. On code
     * 1000 the id is added to the in-memory blacklist, which initIntentData checks on the next
     * visit, and the screen closes; other replies change nothing.
     */
    public void addToBlackList() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(Integer.parseInt(userId));
        ServiceEngine.getInstance().getApiShare().doBlack(DataManager.getUserId(), blackListAction, jsonArray,
            new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String msg, JSONObject response) {
                    try {
                        if (statusCode == 200) {
                            int code = response.getInt("code");
                            if (code == 1000) {
                                Toast.makeText(UserInformation_2Activity.this, "拉黑成功", Toast.LENGTH_SHORT).show();
                                RedCherryApplicationLike.getInstance().setBlackList(userId);
                                shieldText.setText("已屏蔽");
                                shieldText.setTextColor(getResources().getColor(R.color.dark_gray));
                                shieldText.setEnabled(false);
                                shieldIcon.setImageResource(R.mipmap.pingbi);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause.
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    // 停止刷新动画
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 关注/取消关注
     */
    private void toggleFollow() {
        // Relation "1" sends "add" and any other value sends "remove". On success a previous "2"
        // or "3" is reset locally to "1", otherwise the new relation is read from data[0]; e.g.
        // "1" → add → server returns "2" → button shows "已关注" and the next tap sends remove.
        if (userInfo == null) {
            return;
        }
        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(Integer.parseInt(userId));
        String operation = userInfo.relation.equals("1") ? "add" : "remove";
        ServiceEngine.getInstance().getApiShare().doConcern(DataManager.getUserId(), jsonArray, operation,
            new ResponseHandler() {
                @Override
                public void onResponse(int statusCode, String msg, JSONObject response) {
                    try {
                        if (statusCode == 200) {
                            int code = response.getInt("code");
                            if (code == 1000) {
                                if (userInfo.relation.equals("2") || userInfo.relation.equals("3")) {
                                    userInfo.relation = "1";
                                    updateFollowButton("1");
                                } else {
                                    JSONArray data = response.getJSONArray("data");
                                    String relation = data.getJSONObject(0).getString("relation");
                                    updateFollowButton(relation);
                                    userInfo.relation = relation;
                                }
                            }
                            // Posted for every HTTP 200 reply, whether or not the code is 1000.
                            EventBus.getDefault().post(new LMEvent(1000020, ""));

                        }
                    } catch (Exception e) {
                        LogUtils.e("Nutrition365", e);
                    }
                }
            }
        );
    }

    /**
     * 更新关注按钮状态
     */
    private void updateFollowButton(String relation) {
        // Same mapping as in bindUserInfo: only "1" shows the follow state.
        if (relation.equals("1")) {
            focusText.setText("关注");
            focusText.setTextColor(getResources().getColor(R.color.red_main));
            focusIcon.setImageResource(R.mipmap.no_focus);
        } else {
            focusText.setText("已关注");
            focusIcon.setImageResource(R.mipmap.focus);
            focusText.setTextColor(getResources().getColor(R.color.dark_gray));
        }
    }

    /**
     * 保存头部图片和头部的位置
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read back in bindViews.
        outState.putFloat("image_translation_y", headerImage.getTranslationY());
        outState.putFloat("header_translation_y", header.getTranslationY());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupAdapter() {
        // An existing adapter field is reused instead of replaced.
        if (adapter == null) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager(), numFragments);
        }
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three page fragments alive instead of
        // recreating them on swipe.
        viewPager.setOffscreenPageLimit(numFragments);
        // Page changes go through MyPagerChangeListener, which also stops the refresh spinner.
        tabLayout.setOnPageChangeListener(new MyPagerChangeListener(viewPager, adapter, header));
        tabLayout.setIndicatorWidth(ViewUtil.dp2px(10.0F));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void scrollHeader(int scrollY) {
        // The offset is clamped at minHeaderTranslation: with a −152 px limit, scrollY 100 gives
        // −100 and scrollY 400 gives −152.
        float translationY = Math.max(-scrollY, minHeaderTranslation);
        header.setTranslationY(translationY);

        // While the header has moved less than the title bar height it counts as expanded: title
        // hidden, paging on, white back icon, and refresh allowed only at offset 0. Otherwise the
        // title shows the user name plus tab name and paging and refresh are off.
        if (Math.abs(translationY) < titleBar.getMeasuredHeight()) {
            titleText.setVisibility(View.GONE);
            viewPager.setPagingEnabled(true);
            // The tab title is tracked only while expanded, so the collapsed title names the tab
            // that was current when the header collapsed.
            if (!currentTabTitle.equals(tabTitles[viewPager.getCurrentItem()])) {
                currentTabTitle = tabTitles[viewPager.getCurrentItem()];
            }

            refreshLayout.setEnabled(false);
            /**
             * 头部完全展开时才允许下拉刷新
             */
            if (Math.abs(translationY) == 0) {
                refreshLayout.setEnabled(true);
            }

            backIcon.setImageResource(R.mipmap.white_back);
        } else {
            backIcon.setImageResource(R.mipmap.ic_back);
            refreshLayout.setEnabled(false);
            viewPager.setPagingEnabled(false);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(userName + "的" + currentTabTitle);
        }
    }

    /**
     * Delegates the refresh to the fragment on the current page; every page must be a
     * ListViewFragment or the cast throws.
     */
    @Override
    public void onRefresh() {
        ((ListViewFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).onRefresh();
    }

    /**
     * Returns the profile's user id from the intent extra "userid".
     */
    public String getTargetUserId() {
        return userId;
    }

    /**
     * 存放fragment的适配器
     */
    public class ViewPagerAdapter extends ParallaxFragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm, int scrollItems) {
            super(fm, scrollItems);
        }

        /**
         * Positions 0 to 2 match the tabCounts order; any other position throws.
         */
        @Override public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ShareFragment.newInstance(0);
                case 1:
                    return AttentionFragment.newInstance(1);
                case 2:
                    return FansFragment.newInstance(2);
            }
            throw new IllegalArgumentException("Wrong page given " + position);
        }

        /**
         * tabTitles is loaded in initIntentData, which runs before setupAdapter.
         */
        @Override public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    class MyPagerChangeListener extends ParallaxViewPagerChangeListener {

        public MyPagerChangeListener(ViewPager viewPager, ParallaxFragmentPagerAdapter parallaxFragmentPagerAdapter,
                                     View immovableView) {
            super(viewPager, parallaxFragmentPagerAdapter, immovableView);
        }

        /**
         * Selecting a page stops any spinner left over from the previous page's refresh.
         */
        @Override public void onPageSelected(int position) {
            super.onPageSelected(position);

            refreshLayout.setRefreshing(false);

        }
    }
}
