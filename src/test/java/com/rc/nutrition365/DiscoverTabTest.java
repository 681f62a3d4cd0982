/*
 * Drives the discover tab from the launch screen. It taps 发现, waits for the handpicked article and
 * checks that all five page titles are shown. It then shows that tapping 视频 first asks for a
 * login, and that only a phone login turns the pager. Pages three and four are reached by setting
 * the pager index directly.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.rc.nutrition365.home.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(AppTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void discoverShowsTheHandpickedPageAndItsOtherPagesAfterLogin() throws Exception {
        App.start();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "发现");
        List<String> handpicked = App.await(main, "运动与血糖：饭后散步的好处");
        for (String title : new String[]{"精选", "视频", "健康", "大家分享", "资讯"}) {
            assertTrue(handpicked.toString(), handpicked.contains(title));
        }

        // the other pages are locked until a user is logged in
        App.tap(main, "视频");
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("个人登录"));
        App.logInWithPhone("13900000024");

        ViewPager pages = (ViewPager) main.findViewById(R.id.view_pager);
        // Index 1 is the 视频 page, so this shows that the tap which raised the login dialog was
        // carried out once the user logged in.
        assertTrue("turned to the video page", pages.getCurrentItem() == 1);
        App.await(main, "#控糖课堂");
        pages.setCurrentItem(3);
        // Settling after each page change lets the work the change started run before that page's
        // text is awaited.
        App.settle();
        App.await(main, "一周健康食谱");
        pages.setCurrentItem(4);
        App.settle();
        App.await(main, "控糖饮食专题");
    }
}
