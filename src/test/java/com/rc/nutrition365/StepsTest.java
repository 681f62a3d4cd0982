/*
 * Feeds made-up accelerometer readings to the step service through Robolectric's sensor shadow,
 * then follows the count through the per-day rows in RunStepHistoryDao, the aim screen, the upload
 * of earlier days when the splash runs again, and the steps ranking. The accelerometer must be
 * registered with addSensor before the service is created. Time is moved past a minute so the
 * service saves before anything is read back.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.rc.nutrition365.account.activity.SplashActivity;
import com.rc.nutrition365.cache.ACache;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.activity.HealthAimActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.PhysicalActivity;
import com.rc.nutrition365.home.bean.RunStepHistory;
import com.rc.nutrition365.home.dao.RunStepHistoryDao;
import com.rc.nutrition365.home.receiver.StepListenerService;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/** The pedometer: steps counted from the accelerometer, saved per day, uploaded at the next start. */
@RunWith(AppTestRunner.class)
public class StepsTest {

    /** The day's count is cached in a singleton that outlives a test method: it expires here, as on a new install. */
    @After
    public void forgetTheDaysCount() {
        // Runs after each test, so the second test does not find the first test's twelve steps in
        // the cache.
        ACache.get(ViewUtil.getContext()).put("STEPNUMBER", new RunStepHistory(0, ""), -1);
    }

    /** One step as the accelerometer sees it: the pull rises over two readings, then falls. */
    static void walk(SensorManager sensors, int steps) throws InterruptedException {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float[] pull = {8f, 11f, 13f};
        // One reading at resting gravity comes first, so the first step's 8 is a drop from it
        // before the rise to 11 and 13.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        // Each pass sends 8, 11 and 13; the next pass's 8 is the fall that ends the previous
        // pass's rise.
        for (int i = 0; i < steps; i++) {
            for (float g : pull) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, g}).build());
            }
            // steps come at most every 150 ms
            Thread.sleep(160);
        }
        // The closing 8 is the fall after the last 13; without it the final step would lack its
        // fall.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 8f}).build());
    }

    @Test
    public void stepsAreCountedSavedForTheDayAndEarlierDaysUploadedAtTheNextStart() throws Exception {
        Application app = App.start();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registered before the main screen starts the service, so the service finds an
        // accelerometer when it is created.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // on an earlier day the pedometer saved 6,300 steps that were not uploaded yet
        String yesterday = DateUtils.formatDateAfterDays(-1, "yyyy-MM-dd");
        RunStepHistoryDao days = new RunStepHistoryDao(ViewUtil.getContext());
        // Yesterday's 6,300 is the row the next start must upload and delete, leaving only today's
        // row.
        days.insert(new RunStepHistory(6300, yesterday));

        LaunchActivity main = HealthHomeTest.openHealthPage("13900001751");
        // the main screen starts the pedometer
        Intent started;
        // Skips the other services the main screen starts until the step service's intent comes
        // up; if it never does, getNextStartedService returns null and the test fails on
        // getComponent.
        while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(StepListenerService.class.getName())) {
        }
        // Robolectric does not run a started service by itself, so one is built from the captured
        // intent; only onCreate runs, and the steps walked next are still counted.
        Robolectric.buildService(StepListenerService.class, started).create();
        walk(sensors, 12);
        // the count is saved once a minute
        App.idle(61000);
        String today = DateUtils.formatNow("yyyy-MM-dd");
        List<RunStepHistory> saved = days.queryByRunSteptime(today);
        assertEquals(1, saved.size());
        assertEquals(12, saved.get(0).getRunStepNum());

        main.findViewById(R.id.dw_DynamicWave).performClick();
        HealthAimActivity aim = App.follow(HealthAimActivity.class);
        App.await(aim, "步数12步");

        // the next start uploads the days before today and keeps today's count
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash built just before stands in for the next start; the upload is then read back
        // from the server's yearly history from 2015-01-01, early enough to include yesterday.
        App.settle();
        JSONArray uploaded = App.call(h -> ServiceEngine.getInstance().getApiShare()
                .queryRunHistory(DataManager.getUserId(), "year", "2015-01-01", h)).getJSONArray("data");
        assertEquals(uploaded.toString(), 1, uploaded.length());
        assertEquals(yesterday, uploaded.getJSONObject(0).getString("runDate"));
        assertEquals("6300", uploaded.getJSONObject(0).getString("runCount"));
        List<RunStepHistory> left = days.queryAll();
        assertEquals(left.toString(), 1, left.size());
        assertEquals(today, left.get(0).getRunSteptime());

        // yesterday's ranking on the steps tab: another user walked more
        String other = HealthHomeTest.otherUser("13900001752", "快走的老张");
        // Another user with 8,000 steps yesterday outranks this user's 6,300, so the steps tab
        // shows this user second and the other first.
        JSONArray walked = new JSONArray().put(new JSONObject().put("runCount", 8000).put("runDate", yesterday)
                .put("runTime", "21:00:00"));
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeRunRecord(other, walked, h));
        App.tapItem(main.findViewById(R.id.gv_health_list), "跑步");
        PhysicalActivity physical = App.follow(PhysicalActivity.class);
        App.await(physical, "快走的老张");
        assertEquals("6300", ((TextView) physical.findViewById(R.id.tv_runningNum)).getText().toString());
        assertEquals("2", ((TextView) physical.findViewById(R.id.tv_rankingNum)).getText().toString());
        List<String> shown = App.texts(physical);
        assertTrue(shown.toString(), shown.contains("8000") && shown.contains("1"));
        // the steps tab shares the day; the share service is not in this build, the panel closes
        App.tap(physical, "分享");
        // The share panel opened by the tap above must close once its WeiXin button is pressed.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.iv_WeiXin).performClick();
        App.settle();
        assertFalse(share.isShowing());
        App.tap(physical, "返回");
    }

    @Test
    public void aDayWithAsManyStepsAsAnEarlierDayIsSavedToo() throws Exception {
        Application app = App.start();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        RunStepHistoryDao days = new RunStepHistoryDao(ViewUtil.getContext());
        // Yesterday already holds 12, the same number today will reach; today must still get its
        // own row.
        days.insert(new RunStepHistory(12, DateUtils.formatDateAfterDays(-1, "yyyy-MM-dd")));

        // Built straight from an explicit intent, with no main screen or login, since only the
        // minute save is checked.
        ServiceController<StepListenerService> pedometer = Robolectric.buildService(StepListenerService.class,
                new Intent(app, StepListenerService.class)).create();
        walk(sensors, 12);
        App.idle(61000);
        List<RunStepHistory> saved = days.queryByRunSteptime(DateUtils.formatNow("yyyy-MM-dd"));
        pedometer.destroy();
        assertEquals(1, saved.size());
        assertEquals(12, saved.get(0).getRunStepNum());
    }
}
