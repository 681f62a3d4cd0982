/*
 * Hosts the physical-activity screen: a sliding tab strip over a pager that cannot be swiped,
 * whose pages come from FragmentFactory, plus a share dialog for run data. The run-detection
 * fragment at index 1 reports its latest record, step count and share text through a listener set
 * in initViews. Those fields feed the link and text that onClick hands to ShareAction. The share
 * icon is shown only on tab 1, both at start and when tabs change. One onClick serves the share
 * icon, the back image and every button in the dialog, and shareListener closes the dialog when a
 * share ends in any way.
 */
package com.rc.nutrition365.home.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.View;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.home.bean.RunningManBean;
import com.rc.nutrition365.home.fragment.FragmentFactory;
import com.rc.nutrition365.home.fragment.RunDetectionFragment;
import com.rc.nutrition365.home.recyle.OnTabSelectListener;
import com.rc.nutrition365.home.view.NoScrollViewPager;
import com.rc.nutrition365.home.view.SlidingTabLayout;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class PhysicalActivity extends BaseActivity implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private PhysicalAdapter pagerAdapter;
    /**
     * Starting tab, read from the TABNUM extra and 0 when it is absent.
     */
    private int tabIndex;
    /**
     * A new dialog is made on each showShareDialog call; it is null until the first one.
     */
    private Dialog shareDialog;
    /**
     * Default share text, replaced only when the fragment reports a non-empty text.
     */
    private String shareText = "我都不好意思晒";
    /**
     * Taken from the intent, or from DataManager when it is missing or empty; the share link reads
     * DataManager.getUserId directly instead.
     */
    private String userId;
    private String extraText;
    /**
     * Null until the fragment reports a run; while it is null the shared time stays empty.
     */
    private RunningManBean runBean;
    /**
     * Sent as the stepNumber parameter of the share link; it starts at "0".
     */
    private String stepNumber = "0";

    @Override
    protected void initViews() {
        setTitleBarVisible(false);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (NoScrollViewPager) findViewById(R.id.ns_viewpager);
        // Swiping is switched off, so pages change only through the tab strip.
        viewPager.setNoScroll(true);
        ((RunDetectionFragment) FragmentFactory.getDetectionFragment(1)).setDataListener(new RunDetectionFragment.OnRunDetectionData() {
            // Needs the factory's index-1 fragment to be a RunDetectionFragment or the cast fails;
            // the callback keeps the latest record and step count, and a null or empty text keeps
            // the previous shareText.
            @Override
            public void onRunDataSelected(RunningManBean bean, String steps, String text) {
                runBean = bean;
                if (text != null && !"".equals(text)) {
                    shareText = text;

                }
                // Steps are stored even when null; onClick puts "0" back only when a run record
                // exists.
                stepNumber = steps;
            }
        });

    }

    @Override
    protected void initData() {
        loadIntentData();

    }

    private void loadIntentData() {
        tabIndex = getIntent().getIntExtra("TABNUM", 0);
        userId = getIntent().getStringExtra("userId");
        // A null or empty extra falls back to the logged-in user id from DataManager.
        if (userId == null || "".equals(userId)) {
            userId = DataManager.getUserId();
        }
        // Relies on tabLayout having been found in initViews.
        tabLayout.setCurrentTab(tabIndex);
        // Only tab 0 hides the icon here; other starting tabs keep the visibility the layout gives
        // it.
        if (tabIndex == 0)
            findViewById(R.id.iv_share).setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        // The pager, its adapter and the tab strip are linked here, together with the share icon
        // click.
        pagerAdapter = new PhysicalAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        findViewById(R.id.iv_share).setOnClickListener(this);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Tab 1, the run-detection page, is the only one that shows the share icon.
                if (position == 1) {
                    findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_share).setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(int position) {
                // Reselecting a tab only logs its position.
                LogUtils.e("onTabReselect", position + "**");
            }

            @Override
            public void onTabUnselected(int position) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_physical;
    }

    @Override
    protected void afterInit() {
    }

    @Override
    public void finish() {
        super.finish();
        // Clears FragmentFactory's caches on every finish, including the one from the back image
        // in onClick.
        FragmentFactory.clearCaches();
    }

    /**
     * The tab count and titles come from the tab_physical_title array, and each page comes from
     * the factory by position, so the array and the factory must cover the same indexes.
     */
    private class PhysicalAdapter extends FragmentStatePagerAdapter {
        private String[] tabTitles;

        public PhysicalAdapter(FragmentManager fm) {
            super(fm);
            tabTitles = getResources().getStringArray(R.array.tab_physical_title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must lie within the title array.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.getDetectionFragment(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Stays empty when no run record has arrived.
        String time = "";
        if (runBean != null) {
            time = runBean.getRunDate();
            // A run date longer than 9 characters keeps its first 10; e.g. a 19-character value
            // keeps 10, and a 10-character one is kept whole.
            time = time.length() > 9 ? time.substring(0, 10) : time;
            if (stepNumber == null) {
                stepNumber = "0";
            }
        }
        // Built on every click, even when the click is only close or back; the user id, step count
        // and time go in as query parameters.
        String share_url = "http://share.example:8086/product/nutri365"
                + "/html/AppMoveShow.html?userid=" + DataManager.getUserId() + "&stepNumber=" + stepNumber
                + "&time=" + time;
        // Handles the share icon, the back image and the five dialog buttons wired in
        // showShareDialog.
        switch (v.getId()) {
            case R.id.iv_WeiXin:
                // Each platform branch sends the same title, link, text and logo image; only the
                // SHARE_MEDIA platform differs.
                new ShareAction(PhysicalActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTitle("赢养365")
                        .withTargetUrl(share_url)
                        .withText(shareText)
                        .withMedia(new UMImage(PhysicalActivity.this, R.mipmap.share_logo))
                        .share();
                break;
            case R.id.iv_WeiXin_Circle_of_friends:
                new ShareAction(PhysicalActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withTitle("赢养365")
                        .withText(shareText)
                        .withMedia(new UMImage(PhysicalActivity.this, R.mipmap.share_logo))
                        .withTargetUrl(share_url)
                        .share();
                break;
            case R.id.iv_Tqq:
                new ShareAction(PhysicalActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withTitle("赢养365")
                        .withTargetUrl(share_url)
                        .withText(shareText)
                        .withMedia(new UMImage(PhysicalActivity.this, R.mipmap.share_logo))
                        .share();
                break;
            case R.id.iv_Sina:
                new ShareAction(PhysicalActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withTargetUrl(share_url)
                        .withText(shareText)
                        .withTitle("赢养365")
                        .withMedia(new UMImage(PhysicalActivity.this, R.mipmap.share_logo))
                        .share();
                break;
            case R.id.iv_close:
                // Assumes the dialog exists, which holds because this button lives inside it.
                shareDialog.dismiss();

                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_share:
                // Opens a fresh dialog, whose buttons come back to this same onClick.
                showShareDialog();
                break;
        }

    }

    /**
     * Places the dialog at the bottom of the window and attaches the button listeners after show,
     * all routed to onClick.
     */
    private void showShareDialog() {
        shareDialog = DialogManager.createLayoutDialog(this, R.layout.share_item, R.style.share_dialog, 1.0F);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();
        shareDialog.findViewById(R.id.iv_WeiXin).setOnClickListener(PhysicalActivity.this);
        shareDialog.findViewById(R.id.iv_WeiXin_Circle_of_friends).setOnClickListener(PhysicalActivity.this);
        shareDialog.findViewById(R.id.iv_Tqq).setOnClickListener(PhysicalActivity.this);
        shareDialog.findViewById(R.id.iv_Sina).setOnClickListener(PhysicalActivity.this);
        shareDialog.findViewById(R.id.iv_close).setOnClickListener(PhysicalActivity.this);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Every outcome of a share closes the dialog first.
            shareDialog.dismiss();
            //分享成功的回调
            if (platform.name().equals("WEIXIN")) {
                // Success on WEIXIN, WEIXIN_CIRCLE and SINA shows both a DialogManager toast and a
                // ToastUtils toast; a QQ success shows no message.
                DialogManager.showToast(PhysicalActivity.this, platform + "微信分享成功", 0);
                ToastUtils.show(PhysicalActivity.this, "微信分享成功");
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                DialogManager.showToast(PhysicalActivity.this, platform + "朋友圈分享成功", 0);
                ToastUtils.show(PhysicalActivity.this, "朋友圈分享成功");
            } else if (platform.name().equals("SINA")) {
                DialogManager.showToast(PhysicalActivity.this, platform + "新浪微博分享成功", 0);
                ToastUtils.show(PhysicalActivity.this, "新浪微博分享成功");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failed share only logs the platform name.
            shareDialog.dismiss();
            //分享失败的回调
            LogUtils.info("Nutrition365", platform.name());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
            shareDialog.dismiss();
            // A cancel is logged only for QQ; on other platforms the dialog just closes.
            if (platform.name().equals("QQ")) {
                LogUtils.info("Nutrition365", platform.name());

            }
        }
    };
}
