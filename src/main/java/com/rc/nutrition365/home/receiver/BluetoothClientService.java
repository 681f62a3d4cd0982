/*
 * A service with no binding that connects to a Bluetooth measuring device and passes the device's
 * messages back to the app as broadcasts. Its receiver reacts to discovery events and to
 * app-defined action strings. A selected device is stored in mDevice, and message 1 is posted to a
 * main-looper handler that runs connectDevice. connectDevice chains BluetoothComm events through
 * JHBGDevice back into this service's listener methods. onMessage then sorts each incoming frame
 * by its type byte and rebroadcasts it as ACTION_READ_DATA with a serialized BluetoothMess.
 */
package com.rc.nutrition365.home.receiver;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import bluetooth.BluetoothComm;
import bluetooth.BluetoothEngine;
import bluetooth.com.lxh.bluetooth.device.JHBGDevice;

import com.orhanobut.logger.Logger;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.BluetoothMess;
import com.rc.nutrition365.home.utils.BlOrder;
import bluetooth.utils.ByteUtils;
import com.rc.nutrition365.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接蓝牙设备的服务
 */

public class BluetoothClientService extends Service implements JHBGDevice.JHBGDeviceListener{
    /**
     * Handler message 4 passes this field to the listener's ReceiveData. The local variable named
     * data in onMessage's type-6 branch is a separate variable.
     */
    String data;
    /**
     * Cleared when discovery starts or is requested. The device chosen with ACTION_SELECTED_DEVICE
     * is appended.
     */
    private List<BluetoothDevice> discoveredDevices = new ArrayList<>();
    /**
     * Read once when the service is constructed. getDefaultAdapter returns null on hardware
     * without Bluetooth.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothComm bluetoothComm;
    private JHBGDevice jhbgDevice;
    /**
     * Overwritten by every WriteValue call. readRequest checks it to decide whether the time-sync
     * request follows the handshake reply.
     */
    private boolean isWriteSuccess = true;
    private BluetoothDevice mDevice;
    /**
     * Replaced on each selected-device or stop broadcast. Each instance is bound to the main
     * looper, so connectDevice and the listener callbacks run on the main thread.
     */
    currentHandler mHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so other components reach it only through
        // the broadcasts its receiver handles.
        return null;
    }

    /**
     * May stay null. Every handler branch checks it before calling back.
     */
    private BluetoothConnectListen mBluetoothConnectListen;//联入全局的CONNECTLISTEN设置
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while the service
     * exists.
     */
    private BroadcastReceiver GattupdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The guard is needed because switching on a null String throws NullPointerException.
            if (action == null) return;
            // BluetoothDevice.ACTION_FOUND and ACTION_DATA_TO_SERVICE are registered in onCreate
            // but have no case here, so they fall through and do nothing.
            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:    //开始
                    discoveredDevices.clear();
                    break;
                case "ACTION_START_DISCOVERY":    //开始搜索
                    discoveredDevices.clear();
                    // Force BT on and start scan for devices
                    bluetoothAdapter.enable();
                    bluetoothAdapter.startDiscovery();
                    break;
                // The end of discovery is always reported as ACTION_NOT_FOUND_DEVICE, whatever
                // discoveredDevices holds.
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:    //结束
                    Intent bindIntent = new Intent("ACTION_NOT_FOUND_DEVICE");
                    sendBroadcast(bindIntent);
                    break;
                case "ACTION_SELECTED_DEVICE":
                    LogUtils.info("Nutrition365", "连接成功----等待数据");
                    // The sender must put a BluetoothDevice under the extra key "DEVICE". The cast
                    // fails for any other type.
                    mDevice = (BluetoothDevice) intent.getExtras().get("DEVICE");
                    discoveredDevices.add(mDevice);
                    // Connecting is posted as message 1 instead of being called directly, so
                    // connectDevice runs on the main thread rather than inside onReceive.
                    mHandler = new currentHandler(Looper.getMainLooper());
                    mHandler.sendEmptyMessage(1);//连接设备
                    break;
                case "ACTION_STOP_SERVICE":
                    // Message 2 only notifies the listener through CancelConnect. Nothing here
                    // disconnects bluetoothComm or stops the service.
                    mHandler = new currentHandler(Looper.getMainLooper());
                    mHandler.sendEmptyMessage(2);//连接取消
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":    //没用
                    break;
                // Has an effect only after connectDevice has created bluetoothComm. A null chunk
                // from JHBGDevice.getNextData writes nothing.
                case "com.example.bluetooth.le.ACTION_NEXT_DATA":    //向设备写入下一段数据
                    if (bluetoothComm != null) {
                        byte[] bytes = JHBGDevice.getNextData();
                        if (bytes != null)
                            bluetoothComm.WriteValue(bytes);
                    }
                    break;
            }
        }
    };
    /**
     * WriteValue sends every characteristic write through this GATT object.
     */
    BluetoothGatt mBluetoothGatt;
    public BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Becomes true after the handshake reply is written successfully, so readRequest replies at
     * most once.
     */
    boolean isAnswer = false;

    @Override
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);    //蓝牙开始搜索
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);    //蓝牙搜索结束
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);   //发现设备
        intentFilter.addAction("ACTION_START_DISCOVERY");    //开始搜索
        intentFilter.addAction("ACTION_SELECTED_DEVICE");    //选择的设备
        intentFilter.addAction("ACTION_STOP_SERVICE");   //退出服务
        intentFilter.addAction("ACTION_DATA_TO_SERVICE");   //发给服务的数据
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_NEXT_DATA");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(GattupdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(GattupdateReceiver, intentFilter);
        }
        super.onCreate();
    }

    //接口
    public void setBluetoothConnectListen(BluetoothConnectListen bluetoothConnectListen) {
        mBluetoothConnectListen = bluetoothConnectListen;
    }

    //连接设备
    @SuppressLint("HandlerLeak")
    public class currentHandler extends Handler {
        private currentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtils.e("Nutrition365", "handleMessage　主线程" + "main".equals(Thread.currentThread().getName()));
                    connectDevice();
                    break;
                case 2:
                    if (mBluetoothConnectListen != null)
                        mBluetoothConnectListen.CancelConnect();
                    break;
                case 3:
                    // Needs mNotifyCharacteristic to be set before message 3 arrives.
                    readRequest(mNotifyCharacteristic);
                    if (mBluetoothConnectListen != null)
                        mBluetoothConnectListen.onDoThing();
                    break;
                case 4:
                    if (mBluetoothConnectListen != null)
                        mBluetoothConnectListen.ReceiveData(data);
                    break;
            }
        }
    }

    @Override
    public void onBluetoothDiscover() {
        Logger.d("正在连接设备...");
        LogUtils.info("Nutrition365", "服务被发现！");
    }

    @Override
    public void onBluetoothConnect(boolean connected) {
        // A false value, meaning a disconnect, produces no broadcast.
        if (connected) {
            Logger.d("设备连接成功");
            Intent intent = new Intent("ACTION_CONNECT_SUCCESS");
            sendBroadcast(intent);
        }
    }

    /**
     * @param bytes 设备返回的数据，interpret为对返回值的解析
     */
    @Override
    public void onMessage(byte[] bytes) {//读取设备返回的信息，信息类型有好几类
        // Byte index 3 is the message type, and frames shorter than 4 bytes are dropped. For
        // example, a frame whose fourth byte is 6 is sent on as a hex string with type 6.
        String interpret = JHBGDevice.interpret(bytes);
        if (bytes == null || bytes.length < 4) return;
        switch (bytes[3]) {
            case 2:
                LogUtils.info("Nutrition365", "有血液滴入---");
                //广播
                broadcastUpdate(interpret, interpret, bytes[3]);
                break;

            case 3:
                LogUtils.info("Nutrition365", "传送CODE代码---");
                //广播
                broadcastUpdate(interpret, interpret, bytes[3]);
                break;

            case 4:
                LogUtils.info("Nutrition365", "错误提示---");
                // Error frames also need byte index 4, which holds the error code.
                if (bytes.length < 5) return;
                // Error codes 1 to 6 are broadcast as an error (type 4) with their text; any other
                // code sends nothing.
                switch (bytes[4]) {
                    case 1:
                        broadcastUpdate(interpret, "电源故障", bytes[3]);
                        break;
                    case 2:
                        broadcastUpdate(interpret, "环境温度超出范围", bytes[3]);
                        break;
                    case 3:
                        broadcastUpdate(interpret, "插入的试纸条异常", bytes[3]);
                        break;
                    case 4:
                        broadcastUpdate(interpret, "测试值<1.1 mmol/L", bytes[3]);
                        break;
                    case 5:
                        broadcastUpdate(interpret, "测试值>33.3 mmol/L", bytes[3]);
                        break;
                    case 6:
                        broadcastUpdate(interpret, "读取CODE卡出错", bytes[3]);
                        break;
                    default:
                        break;
                }
                break;

            case 5:
                LogUtils.info("Nutrition365", "//拔出试纸/关机---");
                //广播
                broadcastUpdate(interpret, interpret, bytes[3]);
                break;

            case 6:
                LogUtils.info("Nutrition365", "传送测试数据---");
                // Unlike the other types, type 6 broadcasts the raw frame as hex rather than the
                // interpreted text.
                String data = ByteUtils.bytesToHexString(bytes);
                printByte(bytes, "传送测试数据---" + data);
                //广播
                broadcastUpdate(interpret, data, bytes[3]);
                break;

            case 7:
                LogUtils.info("Nutrition365", "时间同步请求---");
                //广播
                broadcastUpdate(interpret, interpret, bytes[3]);
                break;
            // Type 22 is rebroadcast with its interpretation, without logging.
            case 22:
                broadcastUpdate(interpret, interpret, bytes[3]);
                break;
            case 1:
                LogUtils.info("Nutrition365", "试纸插入---");
                // A type-1 frame is broadcast only when byte index 2 equals 4. Any other value is
                // logged and then dropped.
                if (bytes[2] == 4) {
                    //广播
                    broadcastUpdate(interpret, interpret, bytes[3]);
                }
                break;

            default:
                break;
        }
    }

    /**
     * @param interpret 解释
     * @param data      数据，mess包含数据广播出去
     */
    private void broadcastUpdate(String interpret, String data, byte currentType) {
        // Packs the interpretation, the payload text and the type byte into a BluetoothMess stored
        // as Serializable under "DATA". Receivers of ACTION_READ_DATA switch on the type byte.
        Intent intent = new Intent("ACTION_READ_DATA");
        Bundle bundle = new Bundle();
        BluetoothMess mess = new BluetoothMess(interpret, data, currentType);
        Logger.d("收到信息:" + mess.toString());
        bundle.putSerializable("DATA", mess);
        intent.putExtras(bundle);
        sendBroadcast(intent);

    }

    @Override
    public void onDataRead(int year, int month, int day, int hour, int minutes, int seconds, float value) {
        Logger.d("year=" + year);
        Logger.d("month=" + month);
        Logger.d("day=" + day);
        Logger.d("hour=" + hour);
        Logger.d("minute=" + minutes);
        Logger.d("second=" + seconds);
        Logger.d("value=" + value);
    }

    /**
     * Logs the characteristic's current value, then writes the handshake reply once. Only if that
     * write starts successfully is isAnswer set and the time-sync request written.
     */
    private void readRequest(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        printByte(data, ByteUtils.bytesToHexString(data));
        if (characteristic != null && !isAnswer) {
            byte[] bytes = BlOrder.handshakeReply();
            ByteUtils.bytesToHexString(data);
            isWriteSuccess = WriteValue(characteristic, bytes);
            if (isWriteSuccess) {
                isAnswer = true;
                WriteValue(characteristic, BlOrder.timeSyncRequest());
            }
        }
    }

    /**
     * The value must be set on the characteristic before writeCharacteristic, which sends the
     * stored value. The returned boolean tells whether the write was started, and it is also kept
     * in isWriteSuccess.
     */
    public boolean WriteValue(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        characteristic.setValue(bytes);
        isWriteSuccess = mBluetoothGatt.writeCharacteristic(characteristic);
        return isWriteSuccess;
    }

    /**
     * Logs the label, then each byte on its own line as two lowercase hex digits. For example,
     * byte -1 becomes 255 and then "ff", and byte 5 becomes "5", padded to "05".
     */
    private void printByte(byte[] bytes, String str) {
        LogUtils.info("Nutrition365", "" + str);
        for (int i = 0; i < bytes.length; i++) {
            StringBuilder sb = new StringBuilder();
            byte b = bytes[i];

            // unsigned value of the byte
            int u = (b & 0xFF);

            String ux = Integer.toHexString(u);
            // pad to two hex digits
            if (ux.length() < 2) {
                sb.append(0);
            }
            sb.append(ux);
            LogUtils.info("Nutrition365", sb.toString() + ", ");
        }
    }

    @Override
    public void onDestroy() {//退出服务
        // Matches the registration in onCreate. No Bluetooth connection is closed here.
        unregisterReceiver(GattupdateReceiver);
        super.onDestroy();
    }

    /**
     * 真正连接设备的方法
     */
    private void connectDevice() {
        // Each call builds a new BluetoothComm and JHBGDevice, replacing any earlier ones held in
        // the fields.
        Logger.d("连接蓝牙设备");
        bluetoothComm = BluetoothEngine.getBluetoothComm(ViewUtil.getContext());
        jhbgDevice = new JHBGDevice(bluetoothComm);
        // Events from bluetoothComm go to jhbgDevice, which calls back this service; both links
        // are set before connect so no callback is missed.
        bluetoothComm.setBluetoothCommListener(jhbgDevice);
        jhbgDevice.setJHBGDeviceListener(this);
        // With no selected device, the chain is wired up but nothing is connected.
        if (mDevice != null) {

            // Broadcast before connect is even attempted; onBluetoothConnect sends it again on a
            // real connect, so receivers can get it twice.
            Intent intent = new Intent("ACTION_CONNECT_SUCCESS");
            sendBroadcast(intent);
            // The connection is made by the device's MAC address string rather than the
            // BluetoothDevice object.
            bluetoothComm.connect(mDevice.getAddress());
        }
    }
}
