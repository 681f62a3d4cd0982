/*
 * Shows a full-screen advertising image for five seconds, then opens LaunchActivity and finishes;
 * with no stored ad URL it goes to LaunchActivity at once. Tapping the image leaves early. Every
 * exit path cancels the shared timer and clears FragmentFactory caches before starting the launch
 * screen. A single press of the back key is swallowed, so the ad cannot be dismissed that way.
 */
package com.rc.nutrition365.account.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rc.nutrition365.R;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.fragment.FragmentFactory;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisingActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ImageView adImageView;
    private LinearLayout adLayout;
    /**
     * One timer shared by the tap handler and the delayed task; cancelling it on tap stops the
     * pending task from starting LaunchActivity a second time.
     */
    Timer timer = new Timer();
    private boolean skipEnabled = true;
    private String adUrl;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising;
    }

    @Override
    protected void initViews() {
        setOpenTransition(R.anim.still, R.anim.still);
        setCloseTransition(R.anim.still,R.anim.still);

        adImageView = (ImageView) findViewById(R.id.iv_advertising);
        adLayout = (LinearLayout) this.findViewById(R.id.ll_advertising);
    }

    @Override
    protected void setListeners() {
        setTitleBarVisible(false);
    }

    @Override
    protected void initData() {
        // With an empty or null ad URL the ad is skipped immediately. The timer is cancelled here
        // because it was created with the field but is never scheduled on this path.
        if(TextUtils.isEmpty(DataManager.getInstance().getRunningInfo().getAdvertisingPage())){
            adLayout.setVisibility(View.GONE);
            timer.cancel();
            Intent intLan = new Intent(AdvertisingActivity.this, LaunchActivity.class);
            FragmentFactory.clearCaches();
            startActivity(intLan);
            finish();
        } else {
            ImageLoadProxy.displayImage(DataManager.getInstance().getRunningInfo().getAdvertisingPage(), adImageView, (SimpleImageLoadingListener) null);
            ImageLoader.getInstance().displayImage(DataManager.getInstance().getRunningInfo().getAdvertisingPage(), adImageView);
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping also clears the guide-page flag in running info before leaving.
                    DataManager.getInstance().getRunningInfo().setGuidePage(false);
                    timer.cancel();
                    Intent intLan = new Intent(AdvertisingActivity.this, LaunchActivity.class);
                    FragmentFactory.clearCaches();
                    startActivity(intLan);
                    AdvertisingActivity.this.finish();
                }
            });
        }

        // The same emptiness check guards scheduling, so the delayed task exists only when an
        // image is shown.
        if(!TextUtils.isEmpty(DataManager.getInstance().getRunningInfo().getAdvertisingPage())){
            TimerTask timerTask = new TimerTask(){
                // Runs on the timer's background thread after 5000 ms, and starts the next
                // activity and finishes from that thread.
                public void run() {
                    timer.cancel();
                    Intent intLan = new Intent(AdvertisingActivity.this, LaunchActivity.class);
                    FragmentFactory.clearCaches();
                    startActivity(intLan);
                    finish();
                }
            };
            timer.schedule(timerTask, 5000);
        }

    }

    @Override
    protected void afterInit() {
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is consumed; held-key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
