/*
 * Lets the user find a Bluetooth device whose name starts with "JHBG" and follow its connection
 * state. Tapping bind runs startBluetoothScan, which checks support, permission and whether
 * Bluetooth is on. When Bluetooth is off, showScanDialog waits for onActivityResult.
 * showScanDialog clears the found lists, schedules a stop, shows the dialog and starts the
 * scanner. onBluetoothScan collects matching devices and stops the scan. If nothing was found,
 * onScanStop opens ScanDeviceActivity. A receiver, registered in onResume and released in onPause,
 * handles connection broadcasts: it shows a loading dialog, records today's date on success and
 * opens PhysicalActivity once per resume. updateConnectState swaps the bind button and the success
 * text.
 */
package com.rc.nutrition365.home.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rc.nutrition365.helper.utils.DialogUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.BluetoothMess;
import com.rc.nutrition365.home.recyle.ScanDialogListener;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener, BluetoothScaner.BluetoothScanListener {

    /**
     * Created in onCreate, unregistered and nulled in onPause, and recreated in onResume when
     * null.
     */
    BlueboothReceiver receiver;
    /**
     * Holds the four connection action strings and is reused for every registration in onResume.
     */
    IntentFilter filter;
    private ImageView helpImage;
    private LinearLayout backLayout;
    private ImageView backImage;
    private TextView titleText;
    private TextView bindButton;
    private TextView bindSuccessText;
    /**
     * Kept in step with deviceNames: both are cleared at each scan start and appended together, so
     * an index in the dialog's name list selects the matching device here.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private static final int REQUEST_ENABLE_BLUETOOTH = 0x123;
    private CustomScanDialog scanDialog;
    private ArrayList<String> deviceNames = new ArrayList<>();
    private Dialog connectDialog;
    /**
     * Written as 0, 1 or 2 by the receiver and updateConnectState. updateConnectState always
     * overwrites it with 2 or 0 from the engine's connection state.
     */
    private int connectState = 0;

    /**
     * Used as the message code for the scan-stop message, not as the delay; showScanDialog passes
     * 10000 ms separately.
     */
    private static final int SCAN_TIMEOUT = 8000;
    private static final int MSG_HEADSUP_MESSAGE = 100;
    private static final int MSG_ENABLE_BLE = 1001;
    private static final int MSG_CANCEL = 1001;

    /**
     * Only the SCAN_TIMEOUT code has an effect: it tells the shared scanner to stop.
     */
    private Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SCAN_TIMEOUT:
                    //停止扫描
                    BluetoothScaner bluetoothScaner = BluetoothEngine.getBluetoothScaner(ViewUtil.getContext());
                    bluetoothScaner.stopScan();
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter and receiver are only built here; registration happens in onResume.
        filter = new IntentFilter();
        filter.addAction("ACTION_READ_DATA");
        filter.addAction("ACTION_CONNECT_SUCCESS");
        filter.addAction("ACTION_CONNECT_ERROR");
        filter.addAction("ACTION_CONNECT_START");
        receiver = new BlueboothReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.text);
        titleText.setText("智能设备");
        backImage = (ImageView) findViewById(R.id.backimage);
        backImage.setImageResource(R.mipmap.ic_back);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        bindButton = (TextView) findViewById(R.id.tv_bind_device);
        bindSuccessText = (TextView) findViewById(R.id.tv_bind_device_success);
        helpImage = (ImageView) findViewById(R.id.iv);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        bindSuccessText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * A connected device hides the bind button and shows the success text, which opens
     * PhysicalActivity when tapped.
     */
    private void updateConnectState() {
        //判断连接状态 根据连接状态改变显示
        if (BluetoothEngine.getBluetoothComm(ViewUtil.getContext()).isConnected()) {
            connectState = 2;
            bindButton.setVisibility(View.GONE);
            bindSuccessText.setVisibility(View.VISIBLE);
        } else {
            connectState = 0;
            bindButton.setVisibility(View.VISIBLE);
            bindSuccessText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_bind_device:
                //绑定设备
                startBluetoothScan();
                break;
            case R.id.tv_bind_device_success:
                // Opens PhysicalActivity on tab 0 and closes this screen.
                Intent showIntent=new Intent(this,PhysicalActivity.class);
                showIntent.putExtra("TABNUM",0);
                startActivity(showIntent );
                finish();
                break;
            case R.id.iv:
                Intent intent=new Intent(this, WebViewActivity.class);
                // Opens a fixed product help page in WebViewActivity, passed as the "url" extra.
                intent.putExtra("url"," http://shop.example:8086/product/app/html/detail.html?From=index&goodsname=xuetangyi");
                startActivity(intent);
                break;
        }
    }


    private void startBluetoothScan() {
        Logger.d("开始进入蓝牙扫描前奏");
        if (!BluetoothEngine.isSupportBluetooth(this)) {
            Toast.makeText(this, "您的设备不支持BLE", Toast.LENGTH_SHORT).show();
        } else {
            // The permission request does not stop the flow; the listener setup and the
            // Bluetooth-on check below run in either case.
            if (!BluetoothEngine.hasPermission(this)) {
                //没有权限 请求权限
                BluetoothEngine.requestPermission(this);
            }
            // Registers this activity as the scan listener before any scan starts, so
            // onBluetoothScan and onScanStop reach it.
            BluetoothEngine.getBluetoothScaner(this).setBluetoothScanListener(this);
            boolean bluetoothOpen = BluetoothEngine.isBluetoothOpen(ViewUtil.getContext());
            if (!bluetoothOpen) {
                Logger.d("未开启蓝牙");
                // The answer comes back in onActivityResult under REQUEST_ENABLE_BLUETOOTH.
                BluetoothEngine.requestOpen(this, REQUEST_ENABLE_BLUETOOTH);
            } else {
                Logger.d("蓝牙已经开启 直接进入扫描");
                showScanDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The scan dialog opens only when the enable request was accepted.
            case REQUEST_ENABLE_BLUETOOTH:
                //打开蓝牙
                //开始扫描设备
                if (resultCode == RESULT_OK) {
                    showScanDialog();
                }
                break;
        }
    }

    /**
     * 通用消息处理
     */
    private void sendDelayedMessage(int what, Object obj, long millis) {
        // Takes a pooled Message, sets its code and payload, and hands it to scanHandler after the
        // given delay.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        scanHandler.sendMessageDelayed(msg, millis);
    }

    private void showScanDialog() {
        //开启延时扫描停止
        sendDelayedMessage(SCAN_TIMEOUT, 0, 10000);
        // Clearing both lists here keeps dialog indexes aligned with the devices list for this
        // scan.
        devices.clear();
        deviceNames.clear();
        scanDialog = new CustomScanDialog(this, "蓝牙设备", new ScanDialogListener() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {

            }

            @Override
            public void onScanResult(int index, String message) {

            }

            @Override
            public void onScanCancel() {
            }

            @Override
            public void onScanError(int index, String message) {
                Intent broadCastIntent = new Intent("ACTION_SELECTED_DEVICE");
                broadCastIntent.putExtra("DEVICE", devices.get(index));
                sendBroadcast(broadCastIntent);
            }

            @Override
            public void onScanFinish() {

            }
        });//提示信息
        scanDialog.show();
        //开始检索
        BluetoothScaner scaner = BluetoothEngine.getBluetoothScaner(this);
        scaner.startScan();
    }


    /**
     * Fallback when a scan found nothing. The progress dialog is dismissed before
     * ScanDeviceActivity opens with SHOWDEVICE 0.
     */
    private void openScanDeviceList() {
        //取消掉主页的进度对话框
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
        Intent intent = new Intent(this, ScanDeviceActivity.class);
        intent.putExtra("SHOWDEVICE", 0);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            // Nulling after unregistering makes onResume build and register a fresh receiver, so
            // the receiver is never registered twice.
            unregisterReceiver(receiver);
            receiver = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onBluetoothScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Logger.d("蓝牙扫描结果:" + device.getAddress());
        // Results are ignored unless the scanner still reports an active scan.
        boolean scaning = BluetoothEngine.getBluetoothScaner(ViewUtil.getContext()).isScaning();
        if (scaning) {
            //如果在扫描状态 判断蓝牙名称 蓝牙名称如果是目标的名称则 停止扫描  否则不做任何操作
            if (device != null && device.getName() != null) {
                // Only names starting with "JHBG" count. The first match adds the device,
                // refreshes the dialog and stops the scan.
                if (device.getName().startsWith("JHBG")) {//找到了目标设备 停止扫描
                    //通知停止扫描
                    devices.add(device);
                    deviceNames.add(device.getName());
                    Logger.e("蓝牙扫描到目标:" + device.getName());
                    scanDialog.showResults(deviceNames);
                    BluetoothScaner scaner = BluetoothEngine.getInstance(ViewUtil.getContext()).getBluetoothScaner();
                    scaner.stopScan();
                }
            }
        }
    }


    @Override
    public void onScanStop() {
        // An empty devices list when the scan stops leads to the separate device-list screen.
        if (devices.size() == 0) {
            openScanDeviceList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateConnectState();
        // Reset on each resume, so one automatic jump to PhysicalActivity can happen per visible
        // period.
        firstConnect = true;
        //onPause 中已释放接收器，这里重新创建
        if (receiver == null) {
            receiver = new BlueboothReceiver();
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }


    }

    /**
     * Set false after the first successful connection, so later success broadcasts do not open
     * PhysicalActivity again until the next onResume.
     */
    private boolean firstConnect=true;
    private class BlueboothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_CONNECT_SUCCESS".equals(action)) {
                LogUtils.info("Nutrition365", "连接成功");
                // Set to 1 briefly; updateConnectState then replaces it with 2 or 0.
                connectState = 1;
                if (connectDialog != null) {
                    connectDialog.dismiss();
                }
                updateConnectState();
                DialogManager.showSuccessToast(BindDeviceActivity.this, 1500);
//                连接成功后修改检测数据变成今天 并自动跳转到设备页面
                //将测量时间修改成今天
                String lastTime = DateUtils.formatNow("yyyy-MM-dd");
                SharedPreferencesUtil.put(BindDeviceActivity.this, "TESTTIME", lastTime);
                if (firstConnect) {
                    firstConnect=false;
                    Intent showIntent=new Intent(BindDeviceActivity.this,PhysicalActivity.class);
                    showIntent.putExtra("TABNUM",0);
                    startActivity(showIntent );
                }
            } else if ("ACTION_CONNECT_ERROR".equals(action)) {
                LogUtils.info("Nutrition365", "连接失败");
                connectState = 0;
                updateConnectState();
            } else if ("ACTION_READ_DATA".equals(action)) {
                //连接设备 被测量
                connectState = 2;
                // The DATA extra is cast to BluetoothMess; only code 5 refreshes the button state.
                BluetoothMess data = (BluetoothMess) intent.getSerializableExtra("DATA");
                if (data.getCode() == 5) {
                    updateConnectState();
                }
            } else if ("ACTION_CONNECT_START".equals(action)) {
                LogUtils.info("Nutrition365", "开始连接");
                // Each start creates a new loading dialog. connectDialog keeps only the latest
                // one, which the success branch dismisses.
                connectDialog = DialogUtils.createLoadingDialog(BindDeviceActivity.this, "正在连接蓝牙设备....");
                connectDialog.show();
            }


        }
    }
}
