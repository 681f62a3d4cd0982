/*
 * Drives the app's update path end to end under Robolectric. setUp starts the app and its server
 * replacement, reads the build's resource package as the bytes to publish, and clears the
 * once-a-day date of the update notice. Each test publishes a version on the server Store or names
 * a missing package. It then follows either the offer dialog into the download page, or, on a
 * Wi-Fi network, the background download service. Downloaded files are compared byte for byte with
 * what was published. until keeps running the main looper so that asynchronous downloads can
 * finish before the asserts run.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.DownApkActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.DownLoadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import server.Store;

/**
 * App updates: the main screen's version check, the download page and the background download.
 * The new version's package is the build's own resource package, published on the server.
 */
@RunWith(AppTestRunner.class)
public class AppUpdateTest {

    /**
     * The bytes of target/resources.ap_, read again in each setUp; they are both the package
     * published on the server and the expected contents of every downloaded file.
     */
    private byte[] apk;

    @After
    public void closeScreens() {
        // Runs after each test method, including one that failed, so that the next method starts
        // with no screens left open.
        App.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        App.start();
        // The path is relative to the working directory, so the tests must run from the project
        // root after the build has written the package; otherwise setUp throws and each test
        // fails.
        apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        // the update notice shows once a day; the app's running info outlives a test method
        DataManager.getInstance().getRunningInfo().clearNewVersionDate();
    }

    /**
     * Opens the main screen as its launcher intent would; creating it is what leads to the version
     * offer in the first test and to the download service on Wi-Fi.
     */
    private static LaunchActivity start() {
        return App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    /** Waits until the condition holds, running the main looper. */
    private static void until(java.util.function.BooleanSupplier condition) {
        // The deadline is 15 s of wall-clock time, not looper time; each pass settles whatever is
        // due, and the loop stops as soon as the condition holds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            App.settle();
        }
        // Checks the condition again after the loop, so a timeout fails here instead of at a
        // later, less clear assert.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void newVersionIsOfferedAndTheDownloadPageFetchesItsPackageToInstall() throws Exception {
        // Publishes version name 2.0 with its notes and the package bytes; the offer dialog is
        // expected to show these notes and this name.
        Store.publishVersion(2, 1, "2.0", "钱包支持提现到微信", apk);
        start();
        // Lets 4100 ms of looper time pass before the latest dialog is read, so the main screen's
        // check can show its offer.
        App.idle(4100);
        Dialog offer = ShadowDialog.getLatestDialog();
        List<String> shown = App.texts(offer);
        // The version line has tabs between the label, the V and the name, and contains() needs
        // the exact text with the tabs.
        assertTrue(shown.toString(), shown.contains("发现新版本") && shown.contains("钱包支持提现到微信")
                && shown.contains("有新版本:\t\tV\t2.0"));

        // One tap must both close the offer and start the download page, which App.follow then
        // builds.
        App.tap(offer.getWindow().getDecorView(), "立即下载");
        assertFalse(offer.isShowing());
        DownApkActivity download = App.follow(DownApkActivity.class);
        until(download::isFinishing);
        // The page finishes itself once the file is written; a progress of 100 means the whole
        // package arrived.
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress)).getProgress());
        // The next activity started is the installer: a VIEW intent of the saved file with the
        // package-archive MIME type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void packageMissingOnTheServerFailsTheDownloadAndOffersARetry() {
        // A package name the server never published, so the request for it fails.
        String missing = "http://api.example:8086/red-api/upload/nutrition365-missing.apk";
        // The failure raises a modal dialog that runs its own loop as soon as it shows, so its
        // answer is set before the download starts.
        App.answer("确定");
        DownApkActivity download = App.launch(DownApkActivity.class, DownApkActivity.createIntent(missing, 3));
        until(download::isFinishing);
        // Confirming the failure starts the download page again with the same URL, and that
        // restart is the retry.
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DownApkActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(missing, retry.getStringExtra(DownApkActivity.EXTRA_DOWNLOAD_URL));
    }

    @Test
    public void onWifiTheNewVersionDownloadsInTheBackgroundWithItsProgressNotice() throws Exception {
        Store.publishVersion(4, 1, "4.0", "后台下载的新版本", apk);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one, the case in which the main screen is
        // expected to start DownLoadService.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The main screen may start other services first; they are skipped until DownLoadService,
        // and the loop leaves null if it never started.
        while (service != null && !DownLoadService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        // Robolectric only records started services, so the service is built from the captured
        // intent and given its start command here.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        assertEquals("赢养365升级程序开始在后台下载,请稍后...", ShadowToast.getTextOfLatestToast());

        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notice id 7 carries the download's progress; the wait ends when its text becomes the
        // finished message.
        until(() -> "下载完成(4)，点击安装".equals(text(shadowOf(notices).getNotification(7))));
        // The notice's tap intent holds the install intent, and its data path is the file that the
        // service wrote.
        File saved = new File(shadowOf(shadowOf(notices).getNotification(7).contentIntent).getSavedIntent().getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /**
     * Returns null while notice 7 has not been posted yet, so the wait simply tries again.
     */
    private static String text(Notification notice) {
        return notice == null ? null : String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
