/*
 * Drives the app's outside-service paths under Robolectric: the splash screen's patch check, the
 * WeChat callback screen, and how the base HTTP service reports errors. The splash check either
 * starts the patch download service or deletes a stale patch file. Each test calls App.start first
 * and, where the server's answer matters, seeds the Store beforehand. The results arrive after the
 * triggering call returns, so each test polls against a wall-clock deadline before asserting.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.rc.nutrition365.account.activity.SplashActivity;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.receiver.PatchService;
import com.rc.nutrition365.service.ServiceOkHttpBase;
import com.rc.nutrition365.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.OkHttpClient;
import server.Store;

/**
 * Outside services: the hot-patch service the splash screen asks over https (its patch goes to
 * Tinker), WeChat's callback screen, and how a failed server call reaches the screen that made it.
 */
@RunWith(AppTestRunner.class)
public class OutsideServicesTest {

    /** Waits (running the main looper) for the next service the app starts of this class. */
    private static Intent startedService(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        // The wait is bounded by fifteen seconds of wall-clock time, and a timeout returns null,
        // which the no-patch test reads as no download having started.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedService();
            // Started services of other classes are taken off Robolectric's queue and dropped
            // here, so a later call will not see them.
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            // The method settles only when the queue is empty; a non-matching intent loops
            // straight on to the next one.
            if (next == null) {
                App.settle();
            }
        }
        return null;
    }

    @Test
    public void aPatchOnOfferIsDownloadedAndHandedToTinker() throws Exception {
        App.start();
        Application app = RuntimeEnvironment.getApplication();
        // The bytes are arbitrary; the test only checks that they reach the disk unchanged.
        byte[] patch = "PK-a-tinker-patch".getBytes("UTF-8");
        // The patch is published under the installed version code, which is what the splash
        // screen's check is run against.
        Store.publishPatch(SystemInfo.getVersionCode(app), patch);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent download = startedService(PatchService.class);
        assertNotNull(download);
        assertEquals("https://hotfix.example/patch/1/patch.apk", download.getStringExtra(PatchService.KEY_DOWNLOAD_URL));

        // Robolectric only records started services, so the download service is built and started
        // by hand with the captured intent.
        Robolectric.buildService(PatchService.class, download).create().startCommand(0, 1);
        File saved = new File(PathUtils.getPatchDir(), PathUtils.getPatchFileName());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        long end = System.currentTimeMillis() + 15000;
        // The loop ends on the first scheduled job or after 15 s; the file check below runs either
        // way, so a timeout shows up as a failed assertion.
        while (jobs.getAllPendingJobs().isEmpty() && System.currentTimeMillis() < end) {
            App.idle(500);
        }
        assertArrayEquals(patch, Files.readAllBytes(saved.toPath()));
        // Tinker took the downloaded patch: its patch service is to apply that file
        List<JobInfo> pending = jobs.getAllPendingJobs();
        // Exactly one pending job is expected, and the class-name prefix together with the extras
        // holding the saved file's absolute path tie that job to this download.
        assertEquals(1, pending.size());
        assertTrue(pending.get(0).getService().getClassName().startsWith("com.tencent.tinker.lib.service.TinkerPatchService"));
        assertTrue(pending.get(0).getExtras().toString(), pending.get(0).getExtras().toString().contains(saved.getAbsolutePath()));
    }

    @Test
    public void noPatchOnOfferDeletesTheOldOne() throws Exception {
        App.start();
        Application app = RuntimeEnvironment.getApplication();
        // A null patch means nothing is on offer for this version.
        Store.publishPatch(SystemInfo.getVersionCode(app), null);
        File old = new File(PathUtils.getPatchDir(), PathUtils.getPatchFileName());
        // A stale file is written first so that the test can watch the splash check remove it.
        Files.write(old.toPath(), "an older patch".getBytes("UTF-8"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        long end = System.currentTimeMillis() + 15000;
        while (old.exists() && System.currentTimeMillis() < end) {
            App.settle();
        }
        assertFalse(old.exists());
        // Here startedService waits its full 15 s before it returns null, so this test takes at
        // least that long when it passes.
        assertTrue(startedService(PatchService.class) == null);
    }

    @Test
    public void weChatsCallbackScreenClosesAtOnce() throws Exception {
        App.start();
        Activity callback = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        // Setup runs the activity through create and resume, and isFinishing is already true
        // afterwards, so the screen called finish during that lifecycle.
        assertTrue(callback.isFinishing());
    }

    @Test
    public void aFailedServerCallReachesItsScreenAsAFailure() throws Exception {
        App.start();
        ServiceOkHttpBase service = new ServiceOkHttpBase(new OkHttpClient());
        // Slot 0 and slot 1 collect the two callbacks; a null slot means no answer yet, which is
        // what the wait loop checks.
        String[] answer = new String[2];
        // a page the server does not have: the HTTP status's words
        service.post2("http://api.example:8086/product/nutri365/none", new JSONObject().put("method", "query_version"),
                (code, message, json) -> answer[0] = code + " " + message);
        // no server at all: the app's own words
        service.post2("http://api.example:8087/red-api/rest/customer/customer", new JSONObject().put("method", "query_version"),
                (code, message, json) -> answer[1] = code + " " + message);
        long end = System.currentTimeMillis() + 10000;
        while ((answer[0] == null || answer[1] == null) && System.currentTimeMillis() < end) {
            App.settle();
        }
        // Both failures report code -1: an HTTP error passes on the status text, while a failed
        // connection gets the app's fixed message.
        assertEquals("-1 Not Found", answer[0]);
        assertEquals("-1 请求失败,请稍后再试....", answer[1]);
    }
}
