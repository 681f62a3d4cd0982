package com.rc.nutrition365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.BindDeviceActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.PhysicalActivity;
import com.rc.nutrition365.home.receiver.BluetoothClientService;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.UUID;

/**
 * The Bluetooth glucose meter, played through Robolectric's Bluetooth shadows: it advertises,
 * takes the connection, shows its service and sends the frames the app's JHBGDevice reads.
 */
@RunWith(AppTestRunner.class)
public class MeterTest {

    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /** A phone with Bluetooth LE, switched on. */
    static Application bluetoothPhone() throws Exception {
        Application app = App.start();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }

    /** Creates the service the app started last of this kind, as the system would. */
    static void startService(Application app, Class<? extends android.app.Service> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The meter, switched on nearby: advertises its name to the scan the app runs. */
    static BluetoothDevice advertise(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice meter = adapter.getRemoteDevice("00:15:83:00:17:01");
        shadowOf(meter).setName(name);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty() && System.currentTimeMillis() < end) {
            App.settle();
        }
        byte[] nameBytes = name.getBytes();
        byte[] advertisement = new byte[5 + nameBytes.length];
        advertisement[0] = 2;
        advertisement[1] = 0x01;
        advertisement[2] = 0x06;
        advertisement[3] = (byte) (nameBytes.length + 1);
        advertisement[4] = 0x09;
        System.arraycopy(nameBytes, 0, advertisement, 5, nameBytes.length);
        ScanResult result = new ScanResult(meter, ScanRecord.parseFromBytes(advertisement), -52, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        App.settle();
        return meter;
    }

    /** The meter takes the connection the app asked for and shows its data service. */
    static BluetoothGattCharacteristic acceptConnection(BluetoothDevice meter) {
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        App.settle();
        return data;
    }

    /** The meter sends one frame: A5 1A, length, command, payload, XOR checksum of the rest. */
    static void send(BluetoothDevice meter, BluetoothGattCharacteristic data, int command, int... payload) {
        byte[] frame = new byte[5 + payload.length];
        frame[0] = (byte) 0xA5;
        frame[1] = 0x1A;
        frame[2] = (byte) (payload.length + 2);
        frame[3] = (byte) command;
        int check = frame[2] ^ frame[3];
        for (int i = 0; i < payload.length; i++) {
            frame[4 + i] = (byte) payload[i];
            check ^= payload[i];
        }
        frame[frame.length - 1] = (byte) check;
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        data.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
        App.settle();
    }

    static byte[] written(BluetoothDevice meter) {
        return shadowOf(shadowOf(meter).getBluetoothGatts().get(0)).getLatestWrittenBytes();
    }

    @Test
    public void aBoundMeterReadingReachesTheBloodSugarTabAndTheServer() throws Exception {
        Application app = bluetoothPhone();
        LaunchActivity main = HealthHomeTest.openHealthPage("13900001731");
        // with Bluetooth on, the health page starts the meter's service
        startService(app, BluetoothClientService.class);

        App.tapItem(main.findViewById(R.id.gv_health_list), "智能设备");
        BindDeviceActivity bind = App.follow(BindDeviceActivity.class);
        // Bluetooth was switched off meanwhile: the app asks the system to switch it on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        App.tap(bind, "绑定血糖仪");
        Intent enable = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(bind).receiveResult(enable, android.app.Activity.RESULT_OK, null);
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(scan).toString(), App.texts(scan).contains("正在搜索血糖仪…"));
        BluetoothDevice meter = advertise("JHBG-2001");
        App.tapItem(scan.getWindow().getDecorView(), "JHBG-2001");

        // connecting: the device page turns to the blood-sugar tab, which then follows the meter
        PhysicalActivity physical = App.follow(PhysicalActivity.class);
        BluetoothGattCharacteristic data = acceptConnection(meter);
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("加载中..."));

        // the meter asks for a handshake, the app answers it
        send(meter, data, 0x08, 0x01);
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x1A, 0x03, (byte) 0x80, 0x10, (byte) 0x93}, written(meter));
        // it asks for the time: the app sends its clock, year high byte first, XOR-checked
        send(meter, data, 0x07, 0x00);
        byte[] clock = written(meter);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        assertEquals(0x70, clock[3]);
        assertEquals(year, (clock[4] & 0xff) * 256 + (clock[5] & 0xff));
        assertEquals(now.get(Calendar.MONTH) + 1, clock[6]);
        int check = 0;
        for (int i = 2; i < clock.length - 1; i++) {
            check ^= clock[i];
        }
        assertEquals((byte) check, clock[clock.length - 1]);
        // a test result of today, 08:30:15: 6.5 mmol/L before a meal
        send(meter, data, 0x06, year >> 8, year & 0xff, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                8, 30, 15, 0x00, 65, 0, 1, 2);
        // the app asks for the next record
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x1A, 0x03, 0x61, 0x11, 0x73}, written(meter));
        App.await(physical, "6.5");
        assertTrue(App.texts(physical).toString(), App.texts(physical).contains("已经连接血糖仪"));

        JSONArray held = App.call(h -> ServiceEngine.getInstance().getApiShare()
                .queryBloodSugarHistory(DataManager.getUserId(), "year", "2016-01-01", h)).getJSONArray("data");
        assertEquals(held.toString(), 1, held.length());
        assertEquals("6.5", held.getJSONObject(0).getString("sugarLevel"));
        assertEquals("餐前", held.getJSONObject(0).getString("measurePeriod"));
        assertEquals("08:30:15", held.getJSONObject(0).getString("measureTime"));

        // a reading past the meter's range comes as an error: shown, nothing recorded
        send(meter, data, 0x04, 0x05);
        assertEquals("测试值>33.3 mmol/L", ShadowToast.getTextOfLatestToast());
        held = App.call(h -> ServiceEngine.getInstance().getApiShare()
                .queryBloodSugarHistory(DataManager.getUserId(), "year", "2016-01-01", h)).getJSONArray("data");
        assertEquals(held.toString(), 1, held.length());

        // a reading the meter stored yesterday at 21:40:05 keeps its own day: 7.1 after a meal
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int y = yesterday.get(Calendar.YEAR);
        send(meter, data, 0x06, y >> 8, y & 0xff, yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH),
                21, 40, 5, 0x00, 71, 1, 1, 2);
        held = App.call(h -> ServiceEngine.getInstance().getApiShare()
                .queryBloodSugarHistory(DataManager.getUserId(), "year", "2016-01-01", h)).getJSONArray("data");
        assertEquals(held.toString(), 2, held.length());
        assertEquals(String.format(java.util.Locale.US, "%tF 21:40:05", yesterday), held.getJSONObject(1).getString("measureDate"));
        App.tap(physical, "返回");
    }
}
