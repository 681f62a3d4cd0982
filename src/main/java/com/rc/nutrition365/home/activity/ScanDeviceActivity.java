/*
 * Shows a device screen that either promotes a glucose meter or, when launched with a non-zero
 * SHOWDEVICE extra, lets the user scan for one over Bluetooth. Tapping connect checks support,
 * permission and whether Bluetooth is on, then opens CustomScanDialog and starts the shared
 * scanner with this activity as its listener. Scan callbacks collect devices whose names start
 * with JHBG into two parallel lists and stop scanning at the first match. Connection progress and
 * readings come back as broadcasts to an inner receiver registered in onCreate and unregistered in
 * onDestroy; a received reading is shown, its date is saved and the screen closes.
 */
package com.rc.nutrition365.home.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluetooth.BluetoothEngine;
import bluetooth.BluetoothScaner;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.dialog.CustomScanDialog;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.BluetoothMess;
import com.rc.nutrition365.home.recyle.ScanDialogListener;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanDeviceActivity extends BaseActivity implements View.OnClickListener, BluetoothScaner.BluetoothScanListener {

    /**
     * Receives the connection and reading broadcasts; it is created and registered in onCreate and
     * unregistered in onDestroy.
     */
    BlueboothReceiver receiver;
    private TextView titleText;
    private ImageView backImage;
    private LinearLayout backLayout;
    private TextView bottomDescText;
    private TextView addDataText;
    private TextView connectText;
    private static final int REQUEST_PERMISSION = 0x64;
    private CustomScanDialog scanDialog;//扫面蓝牙设备
    private static final int SCAN_TIMEOUT_MS = 1000 * 8;
    private static final int REQUEST_ENABLE_BLUETOOTH = 0x66;
    /**
     * Used both as the request code when opening AddBloodDetectionActivity and as the result code
     * onActivityResult waits for; 0x3E9 is 1001.
     */
    private static final int REQUEST_ADD_DATA = 0x3E9;//关联添加数据页面
    private RelativeLayout scanDescLayout;
    private LinearLayout bindDeviceLayout;
    private LinearLayout linkAddDataLayout;
    /**
     * foundDevices and foundDeviceNames are filled together in onBluetoothScan, so position i in
     * one matches position i in the other, and the scan dialog reports positions into these lists.
     * Both are emptied in onScanStart.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<>();//发现的设备
    private ArrayList<String> foundDeviceNames = new ArrayList<>();//发现的设备名
    /**
     * 连接状态
     * 0:未连接or连接失败
     * 1:设备已连接
     * 2:已接收数据
     */
    private int connectState = 0;//连接设备的状态  默认为未连接

    /**
     * Request code passed to BluetoothEngine.requestOpen when Bluetooth is off.
     */
    private int REQUEST_OPEN_BLUETOOTH = 0x123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateViewMode();
        // Only these five actions reach the receiver. An action has to be added here before its
        // branch in BlueboothReceiver can run.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NOT_FOUND_DEVICE");
        filter.addAction("ACTION_CONNECT_ERROR");
        filter.addAction("ACTION_FOUND_DEVICE");
        filter.addAction("ACTION_READ_DATA");
        filter.addAction("ACTION_CONNECT_SUCCESS");
        receiver = new BlueboothReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * A SHOWDEVICE extra of 0, which is also the default when the extra is absent, shows the
     * bind-device panel; any other value shows the scan description. The views touched here are
     * assigned in initViews, so that must have run before this is called.
     */
    private void updateViewMode() {
        int showDevice = getIntent().getIntExtra("SHOWDEVICE", 0);
        if (showDevice == 0) {
            bindDeviceLayout.setVisibility(View.VISIBLE);
            scanDescLayout.setVisibility(View.GONE);
            titleText.setText("智能设备");
        } else {
            bindDeviceLayout.setVisibility(View.GONE);
            scanDescLayout.setVisibility(View.VISIBLE);
            titleText.setText("血糖测量");
        }
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        connectText.setOnClickListener(this);
        bindDeviceLayout.setOnClickListener(this);
        scanDescLayout.setOnClickListener(this);
        linkAddDataLayout.setOnClickListener(this);
        bottomDescText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        bindDeviceLayout = (LinearLayout) findViewById(R.id.ll_bind_device);
        scanDescLayout = (RelativeLayout) findViewById(R.id.ll_scan_desc);
        linkAddDataLayout = (LinearLayout) findViewById(R.id.ll_link_add_data);
        bottomDescText = (TextView) findViewById(R.id.tv_bottom_desc);
        addDataText = (TextView) findViewById(R.id.tv_add_data);
        connectText = (TextView) findViewById(R.id.tv_connect);
        titleText = (TextView) findViewById(R.id.text);
        backImage = (ImageView) findViewById(R.id.backimage);
        backImage.setImageResource(R.mipmap.ic_back);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
    }

    /**
     * ll_back closes the screen. The bottom text and the bind panel share one branch that opens
     * the product page in WebViewActivity. tv_connect starts the Bluetooth flow, and the add-data
     * panel opens manual entry and expects a result. Clicks on scanDescLayout have no case and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_bottom_desc:
            case R.id.ll_bind_device:
                Intent intent = new Intent(ScanDeviceActivity.this, WebViewActivity.class);
                intent.putExtra("url", " http://shop.example:8086/product/nutri365/html/detail.html?From=index&goodsname=xuetangyi");
                startActivity(intent);
                break;
            case R.id.tv_connect:
                connectBluetooth();
                break;
            case R.id.ll_link_add_data:
                startActivityForResult(new Intent(ScanDeviceActivity.this, AddBloodDetectionActivity.class), REQUEST_ADD_DATA);
                break;
        }
    }

    /**
     * Reacts only when the returned result code equals REQUEST_ADD_DATA and data is present. It
     * then passes that same data back to this screen's caller with the same code and closes, so
     * the entry made on the add-data screen reaches whoever opened this one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == REQUEST_ADD_DATA) {
            //取数据 设置返回值  finish此页面
            setResult(REQUEST_ADD_DATA, data);
            finish();
        }

    }


    /**
     * Creates a new dialog on each call, shows it, then starts the shared scanner; results arrive
     * later through onBluetoothScan. The dialog's onScanError callback is the one that acts: it
     * broadcasts ACTION_SELECTED_DEVICE carrying foundDevices.get(index), so index must be a valid
     * position in that list.
     */
    private void showScanDialog() {
        scanDialog = new CustomScanDialog(this, "蓝牙设备", new ScanDialogListener() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {
            }

            @Override
            public void onScanResult(int index, String device) {

            }

            @Override
            public void onScanCancel() {
            }

            @Override
            public void onScanError(int index, String errorMessage) {
                Intent intent = new Intent("ACTION_SELECTED_DEVICE");
                intent.putExtra("DEVICE", foundDevices.get(index));
                sendBroadcast(intent);
            }


            @Override
            public void onScanFinish() {
            }

        });
        scanDialog.show();
        // 开始搜索
        BluetoothEngine.getBluetoothScaner(this).startScan();
    }


    /**
     * Unsupported hardware stops at a toast. A missing permission is requested, and the flow
     * carries on in the same call. This activity is set as the scanner's listener before any scan
     * can start. If Bluetooth is off the user is asked to turn it on with REQUEST_OPEN_BLUETOOTH;
     * otherwise the dialog opens and scanning begins.
     */
    private void connectBluetooth() {
        Logger.d("开始进入蓝牙扫描前奏");
        if (!BluetoothEngine.isSupportBluetooth(this)) {
            Toast.makeText(this, "您的设备不支持BLE", Toast.LENGTH_SHORT).show();
        } else {
            if (!BluetoothEngine.hasPermission(ScanDeviceActivity.this)) {
                BluetoothEngine.requestPermission(ScanDeviceActivity.this);
            }
            BluetoothEngine.getBluetoothScaner(this).setBluetoothScanListener(this);
            if (!BluetoothEngine.isBluetoothOpen(ViewUtil.getContext())) {
                Logger.d("未开启蓝牙");
                BluetoothEngine.requestOpen(this, REQUEST_OPEN_BLUETOOTH);
            } else {
                Logger.d("蓝牙已经开启 直接进入扫描");
                showScanDialog();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void afterViewsReady() {
        super.afterViewsReady();
    }

    @Override
    protected boolean isBluetoothRequired() {
        return super.isBluetoothRequired();
    }

    /**
     * Clears both lists together at each new scan, keeping their positions aligned.
     */
    @Override
    public void onScanStart() {
        foundDeviceNames.clear();
        foundDevices.clear();
    }

    /**
     * Ignores results that arrive while the scanner reports it is not scanning, and devices
     * without a name. A name starting with JHBG is appended to both lists, the dialog is handed
     * the full name list, and the scan is stopped, so each scan ends at its first match.
     */
    @Override
    public void onBluetoothScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Logger.d("蓝牙扫描结果:" + device.getAddress());
        if (BluetoothEngine.getBluetoothScaner(ViewUtil.getContext()).isScaning()) {
            if (device == null || device.getName() == null) {
                return;
            }
            if (device.getName().startsWith("JHBG")) {
                foundDevices.add(device);
                foundDeviceNames.add(device.getName());
                Logger.e("蓝牙扫描到目标:" + device.getName());
                scanDialog.showResults(foundDeviceNames);
                BluetoothEngine.getInstance(ViewUtil.getContext()).getBluetoothScaner().stopScan();
            }
        }
    }

    @Override
    public void onScanStop() {

    }

    @Override
    protected void onDestroy() {
        // Only a screen that started a scan (scanDialog is set just before startScan) stops it and
        // lets go of the shared scanner; otherwise the scanner may belong to another screen.
        if (scanDialog != null) {
            BluetoothEngine.getBluetoothScaner(this).stopScan();
            BluetoothEngine.getBluetoothScaner(this).setBluetoothScanListener(null);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private class BlueboothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_NOT_FOUND_DEVICE".equals(action)) // 蓝牙设备未发现
            {
                LogUtils.info("Nutrition365", "未发现设备");
            } else if ("ACTION_CONNECT_SUCCESS".equals(action)) {
                LogUtils.info("Nutrition365", "连接成功");
                connectState = 1;
            } else if ("ACTION_CONNECT_ERROR".equals(action)) {
                LogUtils.info("Nutrition365", "连接失败");
                connectState = 0;
            } else if ("ACTION_READ_DATA".equals(action)) {
                connectState = 2;
                BluetoothMess data = (BluetoothMess) intent
                        .getSerializableExtra("DATA");
                LogUtils.info("Nutrition365", "接收数据" + data);
                String timeStr = DateUtils.formatNow("yyyy-MM-dd");
                SharedPreferencesUtil.put(ScanDeviceActivity.this, "TESTTIME", timeStr);
                if (data != null) {
                    String message = "from remote " + new Date().toLocaleString() + " :\r\n" + data.toString() + "\r\n";
                    bottomDescText.setText(data.toString());
                }
                DialogManager.showSuccessToast(ScanDeviceActivity.this, 0);
                finish();

            }

        }
    }
}
