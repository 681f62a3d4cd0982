/*
 * Drives a first launch: the splash is built and its texts checked, time moves on so the guide
 * opens, the guide is passed, and the main screen must then show its header, a shop product with
 * its price, and a later floor's text.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertTrue;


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
        App.passGuide(App.follow(GuideActivity.class));

        LaunchActivity main = App.follow(LaunchActivity.class);
        App.await(main, "营养馆新品"); // the header: the banner, functions, classifies; then the floors
        ((android.widget.ListView) main.findViewById(R.id.listview)).setSelection(1);
        // The list was moved to position 1 just before this, so the rows past the header can be
        // laid out and their product and price read.
        List<String> home = App.await(main, "全家营养奶粉 800g");
        assertTrue(home.toString(), home.contains("¥138.00"));
        App.await(main, "#你的早餐吃对了吗？#");
    }
}
