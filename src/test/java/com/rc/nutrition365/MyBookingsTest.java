package com.rc.nutrition365;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rc.nutrition365.account.activity.MySubscribeActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** 我的预约 lists the bookings the shops' pages made (seeded for the first user who signs up). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyBookingsTest {

    @Test
    public void myBookingsListTheShopsAndWhatWasBooked() throws Exception {
        App.start();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "我的");
        App.logInWithPhone("13100000161");

        App.tap(main, "我的预约");
        MySubscribeActivity bookings = App.follow(MySubscribeActivity.class);
        App.idle(2100);
        List<String> shown = App.await(bookings, "血糖检测");
        assertTrue(shown.toString(), shown.contains("我的预约") && shown.contains("营养咨询"));
        assertTrue(shown.toString(), shown.contains("已预约") && shown.contains("待确认"));
        assertTrue(shown.toString(), !shown.contains("暂无预约信息"));
    }
}
