package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rc.nutrition365.home.activity.AddAndAccreditCareActivity;
import com.rc.nutrition365.home.activity.BindDeviceActivity;
import com.rc.nutrition365.home.activity.HealthAimActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.PhysicalActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Store;

/** The health page of the discover tab: its score, its goals page and the tools it opens. */
@RunWith(AppTestRunner.class)
public class HealthHomeTest {

    /** The main screen turned to the health page, as a new user gets there: it asks for login. */
    static LaunchActivity openHealthPage(String phone) throws Exception {
        App.start();
        App.logOut();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "发现");
        App.tap(main, "健康");
        App.logInWithPhone(phone);
        App.await(main, "智能设备");
        return main;
    }

    /** A user with this name who logged in on another phone: the server knows them, this app does not. */
    static String otherUser(String phone, String name) throws Exception {
        App.call(h -> ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, h));
        String id = App.call(h -> ServiceEngine.getInstance().getApiCommon().doLogin("", "phone", phone,
                Store.captchaFor(phone), "android", "", "1", h)).getJSONObject("data").getString("userid");
        App.call(h -> ServiceEngine.getInstance().getApiCommon().updateUserInfo(id,
                java.util.Collections.singletonMap("username", name), h));
        return id;
    }

    private static Intent started(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void healthPageShowsTheScoreAndOpensGoalsBloodStepsDeviceAndCare() throws Exception {
        LaunchActivity main = openHealthPage("13900001711");
        View page = main.findViewById(R.id.gv_health_list).getRootView();
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_health_progress)).getText().toString());

        main.findViewById(R.id.dw_DynamicWave).performClick();
        HealthAimActivity aim = App.follow(HealthAimActivity.class);
        List<String> goals = App.texts(aim);
        assertTrue(goals.toString(), goals.contains("健康小目标") && goals.contains("(0/1)") && goals.contains("0"));
        App.tap(aim, "每天走一万步");
        assertEquals(1, started(PhysicalActivity.class).getIntExtra("TABNUM", -1));
        App.tap(aim, "每天测一次血糖");
        assertEquals(0, started(PhysicalActivity.class).getIntExtra("TABNUM", -1));

        App.tapItem(page, "血糖");
        assertEquals(0, started(PhysicalActivity.class).getIntExtra("TABNUM", -1));
        App.tapItem(page, "跑步");
        assertEquals(1, started(PhysicalActivity.class).getIntExtra("TABNUM", -1));
        App.tapItem(page, "智能设备");
        started(BindDeviceActivity.class);
        // a new user cares for nobody yet: the page to add a member or give one's code
        App.tapItem(page, "远程关爱");
        AddAndAccreditCareActivity care = App.follow(AddAndAccreditCareActivity.class);
        assertTrue(App.texts(care).toString(), App.texts(care).contains("添加成员"));
    }
}
