package com.rc.nutrition365;

import static org.junit.Assert.assertTrue;

import com.rc.nutrition365.account.activity.GuideActivity;
import com.rc.nutrition365.account.activity.SplashActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void firstStartGoesFromSplashThroughGuideToMainScreen() throws Exception {
        App.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        App.settle();
        System.out.println("SPLASH " + App.texts(splash));
        App.idle(5100);
        GuideActivity guide = App.follow(GuideActivity.class);
        System.out.println("GUIDE " + App.texts(guide));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        App.settle();
        android.view.View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (App.texts(pager.getChildAt(i)).contains("立即体验")) page = pager.getChildAt(i);
        }
        System.out.println("PAGE " + page.getWidth() + "x" + page.getHeight());
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, page.getWidth() * 0.5f, page.getHeight() * 0.88f, 0));
        LaunchActivity main = App.follow(LaunchActivity.class);
        App.settle();
        System.out.println("MAIN " + App.texts(main));
    }
}
