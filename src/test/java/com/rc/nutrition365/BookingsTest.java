/*
 * Exercises booking a shop through the booking list, a shop's web booking page, the older booking
 * screen and 我的预约 on the me tab. Screens are driven through App helpers. The web page's own work
 * is played by calling the WebViewClient's callbacks and by writing bookings straight into the
 * server Store, which bookings() reads back through the app's API. ShopsTest gives location
 * permission and a GPS fix, so the list can order the shops by distance. A tall screen qualifier
 * is set for the class, and closeScreens runs after each test.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.rc.nutrition365.account.activity.LoginActivity;
import com.rc.nutrition365.account.activity.MySubscribeActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.nutrition365.activity.SubscribeActivity;
import com.rc.nutrition365.nutrition365.activity.Subscribe_2Activity;
import com.rc.nutrition365.nutrition365.fragment.Nutrition365Fragment;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

/**
 * Booking a shop: the booking lists (在线预约), a shop's booking page (the operator's web page,
 * which makes the booking), cancelling, and 我的预约 on the me tab.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BookingsTest {

    @After
    public void closeScreens() {
        // Runs after each test method, so that no screen opened by one test is still there in the
        // next.
        App.closeScreens();
    }

    /** The row of a list on a screen that shows this text. */
    static View row(Activity screen, int listId, String text) {
        // Scans only the list's child views, that is the rows laid out on screen; a row outside
        // the screen is not found, and the class's tall qualifier gives the rows room.
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists the texts of every row that was scanned, which shows what the list
        // held instead.
        throw new AssertionError("no row shows " + text + " in " + App.texts(list));
    }

    /** The user's bookings as the server holds them: item -> statu. */
    private static String bookings() throws Exception {
        // One item=statu; pair per row in the server's order; after one cancel, for example, the
        // string contains 体质测评=cancel;.
        JSONArray rows = App.call(h -> ServiceEngine.getInstance().getApiShare().queryMyBooking(DataManager.getUserId(), "", 1, 24, h))
                .getJSONArray("data");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            out.append(rows.getJSONObject(i).getString("item")).append('=').append(rows.getJSONObject(i).getString("statu")).append(';');
        }
        return out.toString();
    }

    @Test
    public void aNewUserLogsInToBookAndTheShopsPageMakesTheBooking() throws Exception {
        App.start();
        App.logOut();
        // Location is allowed before the list opens, so the list can ask for a fix.
        ShopsTest.allowLocation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity hosts the fragment alone; commitNow attaches it at once, so its
        // 预约 entry can be tapped straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Nutrition365Fragment()).commitNow();
        App.tap(host, "预约");
        Subscribe_2Activity list = App.follow(Subscribe_2Activity.class);
        ShopsTest.gpsFixAt(39.93, 116.45, () -> App.texts(list).contains("可预约")); // by 健康生活馆
        List<String> shown = App.await(list, "可预约");
        // shops that take bookings, nearest first; the pick-up point takes none
        assertTrue(shown.toString(), shown.contains("在线预约") && shown.indexOf("健康生活馆") < shown.indexOf("营养365旗舰店")
                && !shown.contains("营养365自提点"));

        // Answers ahead of time the login prompt that a signed-out booking raises; 现在使用 leads on
        // to the login screen.
        App.answer("现在使用");
        App.tap(row(list, R.id.listview_subscribe_2_activity, "健康生活馆"), "预约");
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("登录后才可以使用预约功能哦"));
        LoginActivity login = App.follow(LoginActivity.class);
        App.tap(login, "其他方式登录");
        App.logInWithPhone("13180000101");

        // Signed in now, the same row's button opens the shop's page instead of the prompt.
        App.tap(row(list, R.id.listview_subscribe_2_activity, "健康生活馆"), "预约");
        WebViewActivity page = App.follow(WebViewActivity.class);
        // shopId=2 is the shop that the Store booking below is made for.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/booking/html/appointment.html?shopId=2"));
        // the page has loaded: the app hands it the user, then where the user is
        WebView web = (WebView) page.findViewById(R.id.web_shop);
        // Robolectric's WebView runs no page, so onPageFinished is called here; after it, the last
        // URL loaded is the app's setLocation call.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String call = shadowOf(web).getLastLoadedUrl();
        // Cuts the JSON argument out of the javascript: URL, from the first { to the last }.
        JSONObject where = new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1));
        assertTrue(call, call.startsWith("javascript:setLocation("));
        assertEquals(116.45, where.getDouble("longitude"), 0.01);

        // the page books the shop for the user, then closes itself
        Store.book(DataManager.getUserId(), 2, "膳食指导", 48);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nutri365://close");
        App.settle();
        assertTrue(page.isFinishing());
        // The result is handed back here so that the list reloads and shows the new booking.
        App.returnResult(list, page);
        shown = App.await(list, "膳食指导");
        assertTrue(shown.toString(), shown.contains("已预约") && shown.contains("取消预约") && shown.contains("可预约"));
    }

    @Test
    public void aBookingCancelledOnTheListGoesAndTheMeTabShowsItCancelled() throws Exception {
        App.start();
        LaunchActivity main = App.launch(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        App.tap(main, "我的");
        App.logInWithPhone("13180000102");
        Store.book(DataManager.getUserId(), 1, "体质测评", 24);
        ShopsTest.allowLocation();
        Subscribe_2Activity list = App.launch(Subscribe_2Activity.class, new Intent(RuntimeEnvironment.getApplication(), Subscribe_2Activity.class));
        ShopsTest.gpsFixAt(39.91, 116.40, () -> App.texts(list).contains("体质测评"));
        App.await(list, "体质测评");

        // The first pass answers 取消 to the confirm dialog, so neither the list nor the server
        // changes.
        App.answer("取消");
        App.tap(row(list, R.id.listview_subscribe_2_activity, "体质测评"), "取消预约");
        assertTrue(App.texts(list).contains("体质测评"));
        assertTrue(bookings(), bookings().contains("体质测评=booking"));

        // The second pass confirms; the row leaves the list and the server marks the booking
        // cancel.
        App.answer("确认");
        App.tap(row(list, R.id.listview_subscribe_2_activity, "体质测评"), "取消预约");
        assertEquals("成功取消", ShadowToast.getTextOfLatestToast());
        assertTrue(App.texts(list).toString(), !App.texts(list).contains("体质测评"));
        assertTrue(bookings(), bookings().contains("体质测评=cancel"));

        App.tap(main, "我的预约");
        MySubscribeActivity mine = App.follow(MySubscribeActivity.class);
        // Lets 2.1 s of looper time pass while the screen loads, before waiting for the row.
        App.idle(2100);
        List<String> shown = App.await(mine, "体质测评");
        // In the screen's text order the status label comes just before the item name.
        assertEquals("已取消", shown.get(shown.indexOf("体质测评") - 1));
    }

    @Test
    public void theOlderBookingScreenCancelsInPlaceAndListsTheShops() throws Exception {
        App.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        App.logIn(host, "13180000103");
        // Books on the server before the screen opens, so the booking is in the screen's first
        // load.
        Store.book(DataManager.getUserId(), 2, "营养配餐", 72);
        SubscribeActivity screen = App.launch(SubscribeActivity.class, new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class));
        App.idle(2100);
        List<String> shown = App.await(screen, "营养配餐");
        assertTrue(shown.toString(), shown.contains("已预约") && shown.contains("可预约") && shown.contains("营养365旗舰店"));

        App.answer("确认");
        App.tap(row(screen, R.id.lv_yet_subscribe_activity, "营养配餐"), "取消预约");
        // The row is looked up again after the cancel, since the list has redrawn it.
        View booking = row(screen, R.id.lv_yet_subscribe_activity, "营养配餐");
        // The older screen keeps the cancelled booking in place and swaps its cancel button for
        // 已取消.
        assertTrue(App.texts(booking).toString(), App.texts(booking).contains("已取消") && !App.texts(booking).contains("取消预约"));
        assertTrue(bookings(), bookings().contains("营养配餐=cancel"));

        App.tap(row(screen, R.id.lv_may_subscribe_activity, "健康生活馆"), "预约");
        // Booking a listed shop here ends in a toast that starts with 预约; the rest of its text is
        // not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("预约"));
    }
}
