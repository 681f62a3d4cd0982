/*
 * Robolectric test of finding the blood-sugar meter over Bluetooth, using MeterTest's helpers for
 * a phone with Bluetooth, an advertising meter, an accepted connection and the packets the meter
 * sends. The test logs in on the health page, starts BluetoothClientService, and opens the
 * blood-sugar page. A search that ends with nothing found closes the search dialog and opens the
 * measuring page. Connecting from that page and receiving one reading closes it and stores the
 * test date. The reading then appears on the blood-sugar page and in the server's history.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.PhysicalActivity;
import com.rc.nutrition365.home.activity.ScanDeviceActivity;
import com.rc.nutrition365.home.receiver.BluetoothClientService;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The blood-sugar tab looks for the meter; when none is near, the meter page helps to connect. */
@RunWith(AppTestRunner.class)
public class MeterSearchTest {

    @Test
    public void noMeterNearOpensTheMeasuringPageWhichConnectsItLater() throws Exception {
        Application app = MeterTest.bluetoothPhone();
        LaunchActivity main = HealthHomeTest.openHealthPage("13900001741");
        // The service is started before the search, because the connection and the meter's packets
        // go through it.
        MeterTest.startService(app, BluetoothClientService.class);
        App.tapItem(main.findViewById(R.id.gv_health_list), "血糖");
        PhysicalActivity physical = App.follow(PhysicalActivity.class);

        App.tap(physical, "连接血糖仪");
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(scan).toString(), App.texts(scan).contains("正在搜索血糖仪…"));
        // no meter is on: the phone's search ends with nothing found
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        App.settle();
        assertTrue(!scan.isShowing());
        ScanDeviceActivity measure = App.follow(ScanDeviceActivity.class);
        List<String> shown = App.texts(measure);
        assertTrue(shown.toString(), shown.contains("血糖测量") && shown.contains("连接血糖仪") && shown.contains("手动添加血糖记录"));

        // the meter is switched on: connecting from this page brings its reading
        App.tap(measure, "连接血糖仪");
        Dialog again = ShadowDialog.getLatestDialog();
        // Once the meter is advertising, choosing its name in the new search dialog starts the
        // connection that acceptConnection completes.
        BluetoothDevice meter = MeterTest.advertise("JHBG-3002");
        App.tapItem(again.getWindow().getDecorView(), "JHBG-3002");
        BluetoothGattCharacteristic data = MeterTest.acceptConnection(meter);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // The packet carries the current date: the year split into its high and low byte, and the
        // month plus one because Calendar months count from zero.
        MeterTest.send(meter, data, 0x06, year >> 8, year & 0xff, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                12, 5, 0, 0x00, 88, 1, 1, 2);
        // A received reading closes the measuring page and stores today's date under TESTTIME.
        assertTrue(measure.isFinishing());
        assertEquals(DateUtils.formatNow("yyyy-MM-dd"), SharedPreferencesUtil.get(app, "TESTTIME", ""));
        App.await(physical, "8.8");
        // The server holds one blood-sugar record for this user, with the reading that the
        // blood-sugar page shows and the period 餐后.
        JSONArray held = App.call(h -> ServiceEngine.getInstance().getApiShare()
                .queryBloodSugarHistory(DataManager.getUserId(), "year", "2016-01-01", h)).getJSONArray("data");
        assertEquals(held.toString(), 1, held.length());
        assertEquals("8.8", held.getJSONObject(0).getString("sugarLevel"));
        assertEquals("餐后", held.getJSONObject(0).getString("measurePeriod"));
        App.tap(physical, "返回");
    }
}
