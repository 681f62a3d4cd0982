/*
 * Finds nearby devices for BluetoothEngine and passes each result to one BluetoothScanListener.
 * Three sources feed onBluetoothScan: BluetoothLeScanner on API 21+ when Bluetooth is on, the
 * older startLeScan callback otherwise, and classic discovery broadcasts handled by
 * blueboothReceiver, which also report when discovery starts and finishes. startScan launches
 * these from a new thread, and stopScan stops the matching BLE scan and cancels discovery.
 * scanning records only which of the two was called last.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 蓝牙扫描、控制、管理
 */
public class BluetoothScaner {
    private BluetoothScanListener bluetoothScanListener;
    private BluetoothEngine bluetoothEngine;
    /**
     * Set by startScan and stopScan, not by the discovery broadcasts.
     */
    private boolean scanning;//是否正在扫描
    /**
     * Created inside the startScan thread and handed to stopScan so that the same callback object
     * is stopped.
     */
    private ScanCallback scanCallback;

    protected BluetoothScaner(BluetoothEngine bluetoothEngine) {
        this.bluetoothEngine = bluetoothEngine;
        //注册接收器
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // Registered in the constructor, so discovery broadcasts are received from creation on,
        // even before startScan.
        bluetoothEngine.getContext().registerReceiver(blueboothReceiver, mIntentFilter);
        scanning = false;
    }

    private BroadcastReceiver blueboothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onScanStart and onScanStop follow classic discovery only, not the BLE scan.
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    if (bluetoothScanListener != null) {
                        bluetoothScanListener.onScanStart();
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (bluetoothScanListener != null) {
                        bluetoothScanListener.onScanStop();
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    // The classic broadcast path reads no signal data here, so the listener gets
                    // rssi 0 and the one-element array {0} instead of real values.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);//返回BluetoothDevice类
                    if (bluetoothScanListener != null) {
                        bluetoothScanListener.onBluetoothScan(device, 0, new byte[]{0});
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * 蓝牙扫描监听接口
     *
     * @param bluetoothScanListener 蓝牙扫描监听接口
     */
    public void setBluetoothScanListener(BluetoothScanListener bluetoothScanListener) {
        this.bluetoothScanListener = bluetoothScanListener;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothEngine.getBluetoothAdapter();
    }

    /**
     * 开始扫描
     *
     * @return 能不能开始
     */
    public boolean startScan() {
        // On API 18+ this returns true once the thread is started, whatever the scan calls then
        // do; below 18 nothing starts and false is returned.
        boolean startState = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            scanning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The scanner is chosen inside the thread: the LE scanner only when on API 21+
                    // and Bluetooth is on, the legacy LeScanCallback otherwise.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && BluetoothEngine.isBluetoothOpen(bluetoothEngine.getContext())) {
                        //使用新的版本API
                        scanCallback = new ScanCallback() {
                            @Override
                            public void onScanResult(int callbackType, ScanResult result) {
                                if (bluetoothScanListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Reports through the same listener method as the legacy and
                                    // classic paths, with the real RSSI and raw advertising bytes.
                                    bluetoothScanListener.onBluetoothScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                                }
                            }
                        };
                        //扫描到一个ble的话，就会回调，在onScanResult中处理扫描回调之后的逻辑
                        getBluetoothAdapter().getBluetoothLeScanner().startScan(scanCallback);
                    } else {
                        getBluetoothAdapter().startLeScan(leScanCallback);
                    }
                    // Classic discovery starts alongside either BLE scan, so one device can be
                    // reported by both the BLE path and the ACTION_FOUND path.
                    getBluetoothAdapter().startDiscovery();
                }
            }
            ).start();
            startState = true;
        }
        return startState;
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        scanning = false;
        // Picks the scanner with the same test startScan used, evaluated again at stop time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && BluetoothEngine.isBluetoothOpen(bluetoothEngine.getContext())) {
            //安卓版本不低于21且蓝牙已打开
            getBluetoothAdapter().getBluetoothLeScanner().stopScan(scanCallback);
        } else {
            //安卓版本小于21或蓝牙未打开
            getBluetoothAdapter().stopLeScan(leScanCallback);
        }
        // Cancels only when classic discovery is still running.
        if (getBluetoothAdapter().isDiscovering()) {
            getBluetoothAdapter().cancelDiscovery();
        }
    }

    /**
     * 蓝牙扫描监听接口
     */
    public interface BluetoothScanListener {
        /**
         * 蓝牙扫描开始监听接口
         */
        public void onScanStart();

        /**
         * 蓝牙扫描停止监听接口
         */
        public void onScanStop();

        /**
         * 蓝牙扫描结果接口
         *
         * @param device     蓝牙设备
         * @param rssi       rssi
         * @param scanRecord scanRecord
         */
        public void onBluetoothScan(BluetoothDevice device, int rssi, byte[] scanRecord);
    }


    //兼容旧版本的搜索回调
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        //搜索到BLE终端服务的广播
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // The legacy callback passes the real RSSI and scan record straight through.
            if (bluetoothScanListener != null) {
                bluetoothScanListener.onBluetoothScan(device, rssi, scanRecord);
            }
        }
    };

    /**
     * 是否正在扫描
     *
     * @return 是否正在扫描
     */
    public boolean isScaning() {
        // Reflects the last startScan or stopScan call, not whether the adapter is actually
        // scanning.
        return scanning;
    }
}
