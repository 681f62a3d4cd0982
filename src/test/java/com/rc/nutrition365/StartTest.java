package com.rc.nutrition365;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.rc.nutrition365.account.activity.GuideActivity;
import com.rc.nutrition365.account.activity.SplashActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenTheMainScreenWithTheShopsGoods() throws Exception {
        App.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        App.settle();
        assertTrue(App.texts(splash).contains("营养365"));

        App.idle(5100);
        GuideActivity guide = App.follow(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        App.settle();
        View lastPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (App.texts(pager.getChildAt(i)).contains("立即体验")) {
                lastPage = pager.getChildAt(i);
            }
        }
        // the start button: the lower middle of the last page
        lastPage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                lastPage.getWidth() * 0.5f, lastPage.getHeight() * 0.88f, 0));

        LaunchActivity main = App.follow(LaunchActivity.class);
        List<String> home = App.await(main, "全家营养奶粉 800g");
        assertTrue(home.toString(), home.contains("¥138.00"));
        App.await(main, "#你的早餐吃对了吗？#");
        App.await(main, "营养馆新品"); // the home banner
    }
}
