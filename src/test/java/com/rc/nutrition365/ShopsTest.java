/*
 * Tests the shop screens that use a location. allowLocation grants fine location and turns on the
 * GPS provider of Robolectric's LocationManager shadow, and gpsFixAt then feeds that provider
 * fixes until a condition holds. In the tests that locate, allowLocation is called before the
 * screen or fragment is created. The old home page sends the fix to the test service, whose Store
 * keeps a position for each user. The nearby screen lists shops by distance from the fix. The shop
 * search, a shop's page and the map screen are then driven by taps. The @After hook closes the
 * screens left open.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.map.MarkerActivity;
import com.rc.nutrition365.nutrition365.activity.NearbyActivity;
import com.rc.nutrition365.nutrition365.activity.SearchShopActivity;
import com.rc.nutrition365.nutrition365.activity.ShopDetailsActivity;
import com.rc.nutrition365.nutrition365.fragment.Nutrition365Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The shops of 营养365: the old home page (no screen hosts it now), nearby shops found through the
 * AMap location library, which reads the device's GPS (Robolectric's location shadow, the host),
 * the shop search, a shop's page and its place on the map.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShopsTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /**
     * The device's GPS fixes this place, and tells it again every half second until the screens
     * have it (AMap's own thread takes each fix in real time), for at most thirty seconds.
     */
    static void gpsFixAt(double latitude, double longitude, BooleanSupplier located) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before each fix, so a condition that already holds sends none.
        // The loop stops at the deadline even if the condition never holds, and the caller's next
        // await then fails.
        while (!located.getAsBoolean() && System.currentTimeMillis() < end) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(10);
            // Each new fix gets fresh wall-clock and elapsed-realtime stamps rather than reusing
            // the first one's, so every repeat carries its own time.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            // The half-second idle gives the library's own thread time to take the fix. settle
            // then runs what it posted to the main thread.
            App.idle(500);
            App.settle();
        }
    }

    /** The user lets the app use the location, and the GPS is on. */
    static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the permission and an enabled provider are set up here, before any screen asks for
        // a location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Opens a shop's page with the extras a shop row hands it. */
    static ShopDetailsActivity openShop(String shopId, String shopName) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class);
        open.putExtra("shopId", shopId);
        open.putExtra("shopName", shopName);
        return App.launch(ShopDetailsActivity.class, open);
    }

    @Test
    public void oldHomePageShowsTheMuseumAndReportsWhereTheUserIs() throws Exception {
        App.start();
        allowLocation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        App.logIn(host, "13180000001");
        Nutrition365Fragment page = new Nutrition365Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The loop waits until the Store's position string for this user is longer than one
        // character, that is, until the fragment has reported where the user is.
        gpsFixAt(39.95, 116.40, () -> Store.positionOf(DataManager.getUserId()).length() > 1);

        List<String> shown = App.await(host, "营养馆新品");
        assertTrue(shown.toString(), shown.contains("今日推荐") && shown.contains("全家营养奶粉 800g") && shown.contains("¥168.00"));
        // the fix (AMap turns the GPS's WGS-84 into China's GCJ-02) went to the server and is kept
        String[] position = Store.positionOf(DataManager.getUserId()).split(",");
        assertEquals(116.40, Double.parseDouble(position[0]), 0.01);
        assertEquals(39.95, Double.parseDouble(position[1]), 0.01);
        // The account's saved location is a JSON text that includes the fix's "time" key.
        assertTrue(DataManager.getInstance().getAccountInfo().getLocation().contains("\"time\""));

        App.tap(host, "附近");
        App.follow(NearbyActivity.class);
    }

    @Test
    public void nearbyShopsComeNearestFirstAndTheSearchFindsThemByName() throws Exception {
        App.start();
        allowLocation();
        NearbyActivity nearby = App.launch(NearbyActivity.class, new Intent(RuntimeEnvironment.getApplication(), NearbyActivity.class));
        gpsFixAt(39.93, 116.45, () -> App.texts(nearby).contains("健康生活馆")); // by 健康生活馆
        List<String> shown = App.await(nearby, "健康生活馆");
        // The order of the names on screen is the distance order from the fix near the first shop.
        assertTrue(shown.toString(), shown.indexOf("健康生活馆") < shown.indexOf("营养365旗舰店")
                && shown.indexOf("营养365旗舰店") < shown.indexOf("营养365自提点"));
        // The text two places after a shop's name is its distance line, such as 距你 350 米.
        assertTrue(shown.toString(), shown.contains("附近的店铺") && shown.get(shown.indexOf("健康生活馆") + 2).matches("距你 \\d+ 米"));

        App.tap(nearby, "搜索");
        SearchShopActivity search = App.follow(SearchShopActivity.class);
        App.tap(search, "搜索");
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("没有输入何任何内容"));
        ((EditText) search.findViewById(R.id.et_search)).setText("营养365");
        // the user's finger is in the field (Robolectric keeps the activity's focus apart)
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_search));
        App.tap(search, "搜索");
        shown = App.await(search, "营养365自提点");
        assertTrue(shown.toString(), shown.contains("营养365旗舰店") && !shown.contains("健康生活馆"));

        // tapItem picks the row showing this name in the list view, which opens the shop page over
        // the search screen.
        App.tapItem(search.findViewById(R.id.listview_search_shop_activity), "营养365旗舰店");
        ShopDetailsActivity shop = App.follow(ShopDetailsActivity.class);
        App.await(shop, "人民路100号");

        // a search that finds nothing empties the list
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这家店");
        // The search screen is still open behind the shop page, so the same screen searches again.
        App.tap(search, "搜索");
        android.widget.ListView list = (android.widget.ListView) search.findViewById(R.id.listview_search_shop_activity);
        // Up to 50 settle rounds wait for the empty reply to clear the list. The assertion then
        // fails if rows remain.
        for (int i = 0; i < 50 && list.getCount() != 0; i++) {
            App.settle();
        }
        assertEquals(0, list.getCount());
    }

    @Test
    public void shopPageShowsItsDetailsCallsAndItsPlaceOnTheMap() throws Exception {
        App.start();
        // With CALL_PHONE granted, choosing a number starts a dial intent that can be read back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        ShopDetailsActivity shop = openShop("1", "营养365旗舰店");
        List<String> shown = App.await(shop, "营业时间:09:00-21:00");
        assertTrue(shown.toString(), shown.contains("010-88880001;13800000001;") && shown.contains("· 免费测血糖")
                && shown.contains("营养咨询、血糖检测"));

        App.tap(shop, "拨打电话");
        // The phone numbers show in a dialog fragment tagged "actionSheet". Tapping the mobile
        // number from the page's phone text starts the call.
        App.tap(android.support.v4.app.DialogFragment.class.cast(shop.getSupportFragmentManager()
                .findFragmentByTag("actionSheet")).getDialog().getWindow().getDecorView(), "13800000001");
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The dialled number is given as a tel: URI in the intent's data.
        assertEquals("tel:13800000001", call.getDataString());

        App.tap(shop, "查看地图");
        MarkerActivity map = App.follow(MarkerActivity.class);
        shown = App.texts(map);
        assertTrue(shown.toString(), shown.contains("营养365旗舰店") && shown.contains("人民路100号")
                && shown.contains("纬度 39.909，经度 116.397"));
    }

    @Test
    public void aShopWithoutCustomerServiceSaysSo() throws Exception {
        App.start();
        // Shop 3 has no customer service, so the consult button only shows a toast.
        ShopDetailsActivity shop = openShop("3", "营养365自提点");
        App.await(shop, "学院路8号");
        App.tap(shop, "咨询客服");
        assertEquals("该店铺没有可用客服", ShadowToast.getTextOfLatestToast());
    }
}
