/*
 * Checks two reactions of the app's engine. The first is a connectivity broadcast updating the
 * network type kept in RunningInfo. The second is a login that follows an unpaid recharge. The
 * network helper sets Robolectric's active network and broadcasts CONNECTIVITY_ACTION. The
 * recharge test starts an order through the API, logs out and back in, and follows the reminder
 * dialog into the web page, whose parameters it decodes.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.RunningInfo;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;

/**
 * RedCheryEngine's receivers: the connectivity receiver keeps the network state (Wi-Fi back
 * fetches the start page's picture), and its event handler reminds a user who logs in of an
 * unfinished recharge.
 */
@RunWith(AppTestRunner.class)
public class EngineReceiversTest {

    @After
    public void closeScreens() {
        // Closing screens after each test keeps one test's activities and dialogs out of the next
        // test's latest-dialog and latest-toast lookups.
        App.closeScreens();
    }

    private static void network(NetworkInfo info) {
        // A null info makes the shadow report no active network. The broadcast is what runs the
        // receiver, and settling lets it finish before the caller reads RunningInfo.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.settle();
    }

    @Test
    public void wifiComingBackFetchesTheStartPagesPicture() throws Exception {
        App.start();
        App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        RunningInfo running = DataManager.getInstance().getRunningInfo();
        // Blanking the start page first means a non-empty value afterwards can only come from the
        // fetch that Wi-Fi coming back triggers.
        running.setStartPage("");
        network(null);
        assertEquals(0, running.getNetworkType());

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        assertEquals(1, running.getNetworkType());
        // The fetch completes asynchronously, so the loop settles until the start page is filled
        // or ten seconds pass. On timeout the assertion below fails with the empty value.
        long end = System.currentTimeMillis() + 10000;
        while (running.getStartPage().isEmpty() && System.currentTimeMillis() < end) {
            App.settle();
        }
        assertEquals("http://api.example:8086/red-api/upload/seed-adpage.jpg", running.getStartPage());
    }

    @Test
    public void loggingInWithAnUnfinishedRechargeOffersToFinishIt() throws Exception {
        LaunchActivity main = App.loggedIn("13180000401");
        String me = DataManager.getUserId();
        // a recharge begun and left unpaid, then the user logs out and in again
        App.call(h -> ServiceEngine.getInstance().getApiCommon().getRechargeInfo("100", 1, h));
        App.logOut();
        App.logIn(main, "13180000401");

        // The reminder is read as the latest dialog, so it must be the last dialog the login
        // shows.
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(reminder).toString(), App.texts(reminder).contains("您有未完成的充值订单，是否前往完成充值？"));
        App.tap(reminder.getWindow().getDecorView(), "去完成");
        WebViewActivity page = App.follow(WebViewActivity.class);
        // The web page gets its target in the url extra. Its p query parameter is a Base64
        // encoding of a UTF-8 JSON object that carries the user id and the page name.
        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        assertTrue(url.toString(), url.getPath().endsWith("/Recharge.html"));
        JSONObject p = new JSONObject(new String(Base64.decode(url.getQueryParameter("p"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(me, p.getString("fromuserid"));
        assertEquals("myTopUp", p.getString("page"));
    }
}
