/*
 * Process-wide singleton holding the application context, the Bluetooth adapter, one
 * BluetoothScaner and one BluetoothComm; both helpers read the adapter and context back through
 * its getters. Static helpers check BLE support, the coarse location permission and whether
 * Bluetooth is on, and ask the user through a given Activity to grant or enable them. The first
 * context passed to getInstance is kept for the life of the process.
 */
package bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * 蓝牙服务类
 */
public class BluetoothEngine {

    /**
     * Request code given to requestPermissions; the activity sees it again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 100;

    private static BluetoothEngine singleInstance = null;

    private Context context;//上下文对象
    private BluetoothAdapter bluetoothAdapter;//蓝牙适配器
    private BluetoothScaner bluetoothScaner;//蓝牙扫描、控制、管理
    private BluetoothComm bluetoothComm;//蓝牙的对数据包发送接收

    /**
     * 单例模式获取BluetoothEngine对象的引用
     *
     * @param context 应用的全局上下文对象
     * @return BluetoothEngine对象的实例
     */
    public static synchronized BluetoothEngine getInstance(Context context) {
        // Being synchronized, concurrent first calls build a single engine; later calls ignore
        // their context argument.
        if (singleInstance == null) {
            singleInstance = new BluetoothEngine(context);
        }
        return singleInstance;
    }

    /**
     * 蓝牙服务类
     *
     * @param context 应用的全局上下文对象
     */
    protected BluetoothEngine(Context context) {
        this.context = context;
        // API 18 and later go through BluetoothManager, older versions use getDefaultAdapter.
        // Either can yield null on hardware without Bluetooth, which callers test through
        // getBluetoothAdapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //获得蓝牙管理器
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();// Level 18添加
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Created after context and adapter are set because both read them back; the scaner
        // registers its broadcast receiver with this context in its constructor.
        bluetoothScaner = new BluetoothScaner(this);
        bluetoothComm = new BluetoothComm(this);
    }

    /**
     * 获取上下文对象
     *
     * @return 上下文对象
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取蓝牙适配器
     *
     * @return 蓝牙适配器
     */
    public BluetoothAdapter getBluetoothAdapter() {
        return this.bluetoothAdapter;
    }

    /**
     * 蓝牙扫描、控制、管理对象
     *
     * @return 蓝牙扫描对象
     */
    public BluetoothScaner getBluetoothScaner() {
        return this.bluetoothScaner;
    }

    /**
     * Shortcut that creates the singleton on first use, with this context.
     */
    public static BluetoothScaner getBluetoothScaner(Context context) {
        return BluetoothEngine.getInstance(context).getBluetoothScaner();
    }

    /**
     * 蓝牙的对数据包发送接收对象
     *
     * @return 蓝牙通讯对象
     */
    public BluetoothComm getBluetoothComm() {
        return this.bluetoothComm;
    }

    public static BluetoothComm getBluetoothComm(Context context) {
        return BluetoothEngine.getInstance(context).getBluetoothComm();
    }

    /**
     * 判断是否支持蓝牙
     *
     * @param context 应用的全局上下文对象
     * @return true表示支持 false表示不支持
     */
    public static boolean isSupportBluetooth(Context context) {
        //判断是否支持蓝牙
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 检查权限
     *
     * @param activity 检查权限的Activity
     * @return true表示已授权 false表示未授权
     */
    public static boolean hasPermission(Activity activity) {
        // Only the coarse location permission is checked.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 6.0权限申请
     *
     * @param activity 请求权限的Activity
     */
    /*蓝牙相关的命令必须要求定位权限，自 Android 6.0 系统开始，需要动态请求授予定位权限 */
    public static void requestPermission(Activity activity) {
        // The request is sent first; the toast appears only when the system says a rationale
        // should be shown, which happens after an earlier refusal.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Toast.makeText(activity, "Android 6.0 以上蓝牙权限申请！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否打开蓝牙
     *
     * @param context 应用的全局上下文对象
     * @return true表示打开 false表示没有打开
     */
    public static boolean isBluetoothOpen(Context context) {
        // A null adapter counts as Bluetooth being off.
        return getInstance(context).getBluetoothAdapter() == null ? false : getInstance(context).getBluetoothAdapter().isEnabled();
    }

    /**
     * 请求打开蓝牙
     *
     * @param activity 请求页面
     */
    public static void requestOpen(Activity activity, int requestCode) {
        // The user's answer comes back in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

}
