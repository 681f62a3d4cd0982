/*
 * Shows four page views in a swipeable pager. On entry it stores the installed version code in the
 * settings, so the splash routing does not treat this version as new again. Only the fourth page
 * reacts to touches. Releasing a finger inside a fixed button region clears the running guide
 * flag, opens LaunchActivity with a fade and finishes this screen. The adapter gives the pager the
 * same four View instances by position and adds or removes them as pages come and go.
 */
package com.rc.nutrition365.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页，首次安装或升级后显示
 * 
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private ViewPagerAdapter adapter;

    /**
     * Holds the four pages in display order. The adapter reads this same list, and the touch
     * handler takes the last page by index 3.
     */
    private List<View> pageViews;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        initViews();

        // 记录当前的版本号
        DataManager.getInstance().getSettingInfo().setVersionCode(SystemInfo.getVersionCode(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens an analytics session for this screen. It is paired with the call in onPause.
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        // The pages are inflated without a parent, so the pager becomes their parent when
        // instantiateItem adds them.
        pageViews.add(inflater.inflate(R.layout.what_new_one, null));
        pageViews.add(inflater.inflate(R.layout.what_new_two, null));
        pageViews.add(inflater.inflate(R.layout.what_new_three, null));
        pageViews.add(inflater.inflate(R.layout.what_new_four, null));

        adapter = new ViewPagerAdapter(pageViews, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        View pageFour = pageViews.get(3);
        pageFour.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {

                   /* touch事件拿到的是相对于当前View的坐标，
                    按钮区域按720x1280设计图上的位置换算成比例，
                    因此在不同分辨率上都用比例判断点击位置。*/

                    LogUtils.debug("Nutrition365", event.getX() + "****" + event.getY());
                    // Button bounds in pixels on the 720x1280 design. Each edge is divided by the
                    // design width or height to get a fraction of the page.
                    RectF rf = new RectF(215, 1050, 505, 1210);
                    float leftRatio = rf.left / 720;
                    float rightRatio = rf.right / 720;
                    float topRatio = rf.top / 1280;
                    float bottomRatio = rf.bottom / 1280;

                    // Touch position as a fraction of the view size. For example, a touch at
                    // 540,1700 on a 1080x1920 page gives 0.5 and about 0.885. That lies inside the
                    // button box of about 0.299–0.701 across and 0.820–0.945 down.
                    float eventXRatio = event.getX() /  v.getWidth();
                    float eventYRatio = event.getY() / v.getHeight();

                    if (eventXRatio >= leftRatio && eventXRatio <= rightRatio &&
                            eventYRatio >= topRatio && eventYRatio <= bottomRatio) {
                        // The guide flag is cleared before switching screens, so this flag alone
                        // will not route later starts back here.
                        DataManager.getInstance().getRunningInfo().setGuidePage(false);
                        Intent intent = new Intent(GuideActivity.this, LaunchActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                        GuideActivity.this.finish();
                    }
                }
                // Returns true for every event, so the page consumes ACTION_DOWN. Without that,
                // the view would not receive the ACTION_UP checked above.
                return true;
            }
        });
    }

    /**
     * Adapter over a fixed list of prebuilt views. Each page object is the View itself, which is
     * why isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> pageViews;
        private static final String PREF_NAME = "first_pref";

        private Activity activity;

        public ViewPagerAdapter(List<View> pageViews, Activity activity) {
            this.pageViews = pageViews;
            this.activity = activity;
        }

        /**
         * Detaches the view at that position from the pager. The view stays in the list and is
         * added again when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            if (pageViews != null) {
                return pageViews.size();
            }
            return 0;
        }

        /**
         * Adds the prebuilt view at child index 0 and returns that same view as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Nothing is saved, so the pager has no adapter state to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

    /**
     * The page change callbacks are required by the listener interface and do nothing here.
     */
    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {

    }

}
