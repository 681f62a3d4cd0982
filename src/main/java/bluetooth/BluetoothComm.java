/*
 * Manages one GATT connection to a BLE device chosen by address and moves byte payloads over a
 * single characteristic. connect opens a client bound to mGattCallback. After a successful connect
 * the callback starts service discovery, and findService stores the characteristic matching
 * UUID_SERVICE and UUID_NOTIFY in mNotifyCharacteristic and turns on its notifications. Values
 * from reads or notifications reach the listener through notifyDataRead, and WriteValue sends data
 * by writing the same characteristic. mBluetoothGatt and isConnect are shared by the public
 * methods and the callback thread; once releaseClient or close sets the client to null, the
 * guarded methods return early.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙的对数据包发送接收
 */
public class BluetoothComm {

    private final static String TAG = BluetoothComm.class.getSimpleName();
    private BluetoothEngine bluetoothEngine;
    /**
     * The one active GATT client. Each connect replaces it, and releaseClient and close set it
     * back to null.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothCommListener bluetoothCommListener;
    /**
     * findService matches these two UUIDs against discovered ones by case-insensitive string
     * comparison.
     */
    public final static UUID UUID_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /**
     * Set true by the connected callback and false by releaseClient; setConnect can also overwrite
     * it from outside.
     */
    private boolean isConnect = false;
    /**
     * Set by findService and used both for incoming notifications and as the write target of
     * WriteValue. releaseClient and close leave it set, so the null check on the client is what
     * stops writes after a disconnect.
     */
    public BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * The device last resolved from an address in connect.
     */
    BluetoothDevice device;

    /**
     * Built by BluetoothEngine, which supplies the adapter and the context used for connectGatt.
     */
    protected BluetoothComm(BluetoothEngine bluetoothEngine) {
        this.bluetoothEngine = bluetoothEngine;
    }

    /**
     * The listener may stay null; every callback path checks it before use.
     */
    public void setBluetoothCommListener(BluetoothCommListener bluetoothCommListener) {
        this.bluetoothCommListener = bluetoothCommListener;
    }

    /**
     * 连接蓝牙设备
     *
     * @param address 需要连接的蓝牙设备的地址
     * @return 连接结果
     */
    public boolean connect(final String address) {
        // Returns true as soon as connectGatt has been requested, not when the link is up; the
        // real outcome arrives later in onConnectionStateChange.
        boolean result = false;
        BluetoothAdapter bluetoothAdapter = bluetoothEngine.getBluetoothAdapter();
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "蓝牙适配器没有实例化或没有mac地址");
            return result;
        }
        // An address that is not a valid MAC string makes getRemoteDevice throw an
        // IllegalArgumentException rather than return null.
        device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "设备没有找到，连接失败.");
            return result;
        }
        // Only one client is kept. A previous one is closed and dropped before the new
        // connectGatt, so mBluetoothGatt always refers to the latest attempt.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // autoConnect false makes this a direct connection attempt; the callbacks below run on a
        // Binder thread, not on the caller's thread.
        mBluetoothGatt = device.connectGatt(bluetoothEngine.getContext(), false, mGattCallback);
        Log.d(TAG, "尝试创建新连接。。。");
        result = true;
        return result;
    }

    /**
     * Each listener call made from here therefore runs off the main thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "oldStatus=" + status + " NewStates=" + newState);
            // The first parameter is the GATT status. A transition reported with any other status
            // is treated as a disconnect: the client is closed and the listener is told.
            if (status == BluetoothGatt.GATT_SUCCESS) {//连接成功
                // The listener hears onBluetoothConnect(true) before discovery finishes, so
                // mNotifyCharacteristic may still be unset at that moment; onBluetoothDiscover
                // marks the point where writes can go through.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i(TAG, "Connected to GATT server.");
                    // Attempts to discover services after successful connection.
                    Log.i(TAG, "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());
                    Logger.d("isConnect=true");
                    isConnect = true;
                    if (bluetoothCommListener != null) {
                        bluetoothCommListener.onBluetoothConnect(true);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(TAG, "Disconnected from GATT server.");
                    // The GATT client is released on disconnect. After this, the guarded methods
                    // return early until connect is called again.
                    releaseClient(mBluetoothGatt);
                }//其他的几个连接状态可以暂时忽略
            } else {
                // Uses the callback's own gatt argument rather than the field.
                releaseClient(gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure nothing is stored and the listener is not told, so mNotifyCharacteristic
            // keeps whatever value it had.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "onServicesDiscovered received: " + status);

                // Loops through available GATT Services.
                List<BluetoothGattService> gattServices = gatt.getServices();
                findService(gattServices);
            } else {
                if (mBluetoothGatt.getDevice().getUuids() == null) {
                    Log.w(TAG, "onServicesDiscovered received: " + status);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads are dropped without telling the listener.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onCharacteristicRead----" + characteristic);
                notifyDataRead(characteristic);
            }
        }

        // Notifications enabled in findService arrive here; this method and onCharacteristicRead
        // both deliver through notifyDataRead.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "onCharacteristicChanged----" + characteristic);
            notifyDataRead(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Write completion is only logged; WriteValue does not wait for it.
            Log.e(TAG, "OnCharacteristicWrite - status:" + status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.e(TAG, "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.e(TAG, "onDescriptorWrite");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.e(TAG, "onReadRemoteRssi");
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.e(TAG, "onReliableWriteCompleted");
        }
    };

    /**
     * Closes the given GATT client after a disconnect, forgets it, and tells the listener.
     */
    private void releaseClient(BluetoothGatt client) {
        // A closed client cannot be reused, so a fresh connect is needed to talk to the device
        // again.
        client.close();
        mBluetoothGatt = null;
        isConnect = false;
        Logger.d(" isConnect=false");
        if (bluetoothCommListener != null) {
            bluetoothCommListener.onBluetoothConnect(false);
        }
    }

    /**
     * 断开连接指定地址的蓝牙
     */
    public void disconnect() {
        // Only requests the disconnect. The client is closed and the listener told later, when the
        // callback reports STATE_DISCONNECTED.
        BluetoothAdapter bluetoothAdapter = bluetoothEngine.getBluetoothAdapter();
        if (bluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * Releases the client at once, without a listener call and without changing isConnect.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * 写入数据
     * @param content 字符串数据
     */
    public void WriteValue(String content) {
        // The payload is encoded with the platform default charset by getBytes().
        Log.i(TAG, "写入数据：String：" + content + " Bytes:" + content.getBytes());
        // Reads the field once into a local, so the check and the write use the same client even
        // if the callback thread sets the field to null in between.
        BluetoothGatt gatt = mBluetoothGatt;
        if (mNotifyCharacteristic == null || gatt == null) return;
        mNotifyCharacteristic.setValue(content.getBytes());
        mNotifyCharacteristic.setWriteType(mNotifyCharacteristic.getWriteType());
        gatt.writeCharacteristic(mNotifyCharacteristic);
    }

    /**
     * 写入数据
     * @param bytes 字符流数据
     */
    public void WriteValue(byte[] bytes) {
        BluetoothGatt gatt = mBluetoothGatt;
        if (mNotifyCharacteristic == null || gatt == null) return;
        // A null array is ignored; an empty array is still written.
        if (bytes == null) return;
        Log.i(TAG, "写入数据：bytes.length ：" + bytes.length + " Bytes:" + bytes.toString());
        mNotifyCharacteristic.setValue(bytes);
        mNotifyCharacteristic.setWriteType(mNotifyCharacteristic.getWriteType());
        gatt.writeCharacteristic(mNotifyCharacteristic);
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The value comes back through onCharacteristicRead and reaches the listener only when the
        // status is GATT_SUCCESS and the value is non-empty.
        BluetoothAdapter bluetoothAdapter = bluetoothEngine.getBluetoothAdapter();
        BluetoothGatt gatt = mBluetoothGatt;
        if (bluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        gatt.readCharacteristic(characteristic);
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        BluetoothAdapter bluetoothAdapter = bluetoothEngine.getBluetoothAdapter();
        if (bluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The local Android registration changes, and the client configuration descriptor is
        // written to the device when the characteristic has one.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }


    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Null before connect, after a disconnect callback, or after close().
        if (mBluetoothGatt == null) return null;
        // Returns the services found by the last discovery on the current client.
        return mBluetoothGatt.getServices();
    }

    /**
     * 发现服务
     */
    public void findService(List<BluetoothGattService> gattServices) {
        // gattServices must be non-null; onServicesDiscovered passes gatt.getServices().
        Log.i(TAG, "Count is:" + gattServices.size());
        // The label lets the inner match leave both loops. Only the first matching characteristic
        // is used, so onBluetoothDiscover fires at most once per call; with no match the listener
        // hears nothing and mNotifyCharacteristic is unchanged.
        services:
        for (BluetoothGattService service : gattServices) {
            Log.i(TAG, service.getUuid().toString());
            Log.i(TAG, UUID_SERVICE.toString());
            if (service.getUuid().toString().equalsIgnoreCase(UUID_SERVICE.toString())) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                Log.i(TAG, "Count is:" + characteristics.size());
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY.toString())) {
                        Log.i(TAG, characteristic.getUuid().toString());
                        Log.i(TAG, UUID_NOTIFY.toString());
                        mNotifyCharacteristic = characteristic;
                        // Notifications are enabled before the listener is told, so data can start
                        // arriving right after onBluetoothDiscover.
                        setCharacteristicNotification(characteristic, true);
                        if (bluetoothCommListener != null) {
                            bluetoothCommListener.onBluetoothDiscover();
                        }
                        // 找到通知特征后不再查找其他服务
                        break services;
                    }
                }
            }
        }
    }

    /**
     * Null or zero-length values are dropped, so the listener only sees arrays of length one or
     * more. For example, a notification with an empty value produces no callback.
     */
    private void notifyDataRead(BluetoothGattCharacteristic characteristic) {
        if (bluetoothCommListener != null) {
            byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                bluetoothCommListener.onBluetoothDataRead(data);
            }
        }
    }

    public interface BluetoothCommListener {
        /**
         * Called once the target characteristic has been stored and its notifications enabled.
         */
        public void onBluetoothDiscover();

        /**
         * 蓝牙连接状态监听接口
         * @param connect true表示连接 false表示断开连接
         */
        public void onBluetoothConnect(boolean connect);

        /**
         * 蓝牙读取数据包数据监听接口
         *
         * @param rawData 蓝牙得到的数据
         */
        public void onBluetoothDataRead(byte[] rawData);
    }

    /**
     * 设置蓝牙连接状态
     */
    public void setConnect(boolean connect) {
        Logger.d("public void setConnect(boolean connect):"+isConnect);
        // Changes only the flag and leaves the GATT client as it is; the log prints the value
        // before assignment.
        this.isConnect = connect;
    }

    public boolean isConnected() {
        Logger.d("public boolean isConnected() :"+isConnect);
        // Reports the last value set by a callback or by setConnect, not a live query of the link.
        return isConnect;
    }
}
