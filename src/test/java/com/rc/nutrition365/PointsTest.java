/*
 * Tests points through the daily sign-in screen and the points hub, both of which the tests launch
 * directly. points reads the integral field of the server's user record, so a test can measure
 * what a sign-in added. started takes the app's next requested activity off Robolectric's queue
 * and checks its class without launching it. App.await waits for listed text to appear before it
 * returns what the screen shows.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.rc.nutrition365.account.activity.LoginActivity;
import com.rc.nutrition365.account.activity.PersonalDataActivity;
import com.rc.nutrition365.auxiliary.Integral.IntegralActivity;
import com.rc.nutrition365.auxiliary.Integral.IntegralRecordActivity;
import com.rc.nutrition365.auxiliary.Integral.IntegralTherulesActivity;
import com.rc.nutrition365.auxiliary.Integral.SigninActivity;
import com.rc.nutrition365.auxiliary.Integral.ToobtainintegralActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.MakeShareActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Points: the daily sign-in, the points hub (nothing in the app opens it) and the pages it opens. */
@RunWith(AppTestRunner.class)
public class PointsTest {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The screen the app asked to start last, checked for its class; not started here. */
    private static Intent started(Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // request in order.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int points() throws Exception {
        String me = DataManager.getUserId();
        JSONObject user = App.call(h -> ServiceEngine.getInstance().getApiCommon().queryUserInfo(me, me, h));
        return user.getJSONObject("data").getInt("integral");
    }

    @Test
    public void signingInGivesPointsOnceADayAndTheRecordShowsThem() throws Exception {
        SettingsTest.logIn("13815000001");
        // The starting balance is taken from the server so that the later checks can compare
        // against it.
        int before = points();
        App.launch(SigninActivity.class, intent(SigninActivity.class));
        Dialog signed = ShadowDialog.getLatestDialog();
        assertTrue(signed.isShowing());
        assertTrue(App.texts(signed).toString(), App.texts(signed).contains("签到成功，积分已到账"));
        // One sign-in adds exactly 10 points.
        assertEquals(before + 10, points());
        signed.findViewById(R.id.iv_close).performClick();
        // Closing the success dialog asks for the main screen.
        started(LaunchActivity.class);

        App.launch(SigninActivity.class, intent(SigninActivity.class));
        // A second launch on the same day shows no new dialog: the latest dialog is still the
        // first one, now closed, and the points stay at before + 10.
        assertTrue(ShadowDialog.getLatestDialog() == signed && !signed.isShowing());
        assertEquals(before + 10, points());

        IntegralActivity hub = App.launch(IntegralActivity.class, intent(IntegralActivity.class));
        App.tap(hub, "积分记录");
        IntegralRecordActivity records = App.follow(IntegralRecordActivity.class);
        App.idle(1100);
        List<String> shown = App.await(records, "获得每日签到10积分");
        // Exactly one record row is expected, so the second launch added no entry.
        assertEquals(shown.toString(), 1, shown.stream().filter("获得每日签到10积分"::equals).count());

        // a pull to refresh that fails (the server cannot be reached) keeps the loaded records shown
        server.AppServer.stop();
        try {
            records.onRefresh();
            App.idle(1100);
            App.await(records, "获得每日签到10积分");
        } finally {
            server.AppServer.start();
        }
    }

    @Test
    public void theRulesPageLoadsAndEachTaskRowOpensItsScreen() throws Exception {
        SettingsTest.logIn("13815000002");
        IntegralActivity hub = App.launch(IntegralActivity.class, intent(IntegralActivity.class));
        App.tap(hub, "积分规则");
        IntegralTherulesActivity rules = App.follow(IntegralTherulesActivity.class);
        WebView web = (WebView) rules.findViewById(R.id.wv_Web_page1);
        // Robolectric does not call WebViewClient callbacks itself, so onPageFinished is fired by
        // hand with the last URL; the page then gets a JavaScript call carrying the user id.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:getUserId('" + DataManager.getUserId() + "')", shadowOf(web).getLastLoadedUrl());

        App.tap(hub, "获取积分");
        ToobtainintegralActivity tasks = App.follow(ToobtainintegralActivity.class);
        List<String> shown = App.await(tasks, "每日签到");
        // The rule text holds two tab characters between the rate and the daily cap.
        assertTrue(shown.toString(), shown.contains("每日任务") && shown.contains("10分/次,\t\t1次/天") && shown.contains("新手任务"));
        App.tap(tasks, "分享内容");
        // The share row and the comment row both lead back to the main screen with showExit set.
        assertTrue(started(LaunchActivity.class).getBooleanExtra("showExit", false));
        App.tap(tasks, "发表评论");
        assertTrue(started(LaunchActivity.class).getBooleanExtra("showExit", false));
        App.tap(tasks, "发布分享");
        started(MakeShareActivity.class);
        App.tap(tasks, "注册账号");
        started(LoginActivity.class);
        App.tap(tasks, "完善个人资料");
        started(PersonalDataActivity.class);
    }
}
