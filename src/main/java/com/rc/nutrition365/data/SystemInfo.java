/*
 * Collects app, device, SIM and network details through static helpers, several of which read the
 * global context from ViewUtil rather than a Context argument. Telephony lookups are gated by
 * hasSimCard and isAirplaneModeOn, and return an empty string or null when those checks fail. A
 * per-device id is written once to a file in the app's files directory and then cached in a static
 * field. The Wi-Fi MAC lookup chains three sources, each returning the same placeholder address on
 * failure so the next source gets tried.
 */
package com.rc.nutrition365.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.rc.nutrition365.helper.utils.ShellUtils;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.tencent.open.utils.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SystemInfo {

    /**
     * The name is a name-based UUID of a fixed string, so every install uses the same file name
     * and only the file's contents differ.
     */
    private static final String installationFileName = "INSTALLATION-" + UUID.nameUUIDFromBytes("androidkit".getBytes());
    /**
     * Filled by getInstallationId on its first successful read; stays null if reading fails, so
     * later calls try again.
     */
    private static String installationId = null;
    /**
     * Written only by getChannel; getChannelName leaves it untouched.
     */
    private static String channelName = null;

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getDefaultIntZero() {
        return 0;
    }

    public static String getAppVersionName() {
        PackageInfo info = null;
        try {
            // Looks up the package from Global rather than a Context; a missing package is
            // swallowed and leaves info null.
            info = ViewUtil.getContext().getPackageManager().getPackageInfo(Global.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String versionName = info != null ? info.versionName : "";
        // A null info or an empty versionName both fall back to the fixed app-name string.
        return TextUtils.isEmpty(versionName) ? "赢养365" : versionName;
    }

    /**
     * Returns "" when the lookup throws or yields no info, unlike getAppVersionName, which has a
     * non-empty fallback.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Returns 0 when the package lookup fails, so callers cannot tell "unknown" from a real code
     * of 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getDeviceId(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static String getDeviceUuid(Context context) {
        return getInstallationId(context);
    }

    public static String getSubscriberId(Context context) {
        String result = null;
        // Yields null in airplane mode or when the SIM state is absent, without asking
        // TelephonyManager.
        if (!isAirplaneModeOn() && hasSimCard()) {
            result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        }
        return result;
    }

    public static double getZeroDouble(int defaultValue) {
        return 0;
    }

    public static int getFallbackIntZero() {
        return 0;
    }

    public static boolean isAirplaneModeOn() {
        // Treats a missing setting as 0, so airplane mode reads as off unless the value is exactly
        // 1.
        return Settings.System.getInt(ViewUtil.getContext().getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        // Scans the full installed-package list with an exact, case-sensitive name match and stops
        // at the first hit.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo pi = pinfo.get(i);
                if (pi.packageName.equals(packageName)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    public static String getModel() {
        // URL-encodes the model so it can go straight into a query string, e.g. "A B" becomes
        // "A+B".
        return URLEncoder.encode(Build.MODEL);
    }

    public static String getSupportPhone() {
        return "+8613800755500";
    }

    public String getPhoneNumber(Context context) {
        String mPhoneNumber = null;
        if (hasSimCard()) {
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            mPhoneNumber = mTelephonyMgr.getLine1Number();
            // Keeps only the last 11 characters, so a 14-character number loses its first 3
            // characters of prefix; shorter values pass through unchanged.
            if (mPhoneNumber != null &&
                    mPhoneNumber.length() > 11) {
                mPhoneNumber = mPhoneNumber.substring(mPhoneNumber.length() - 11);
            }
        }

        return mPhoneNumber == null ? "" : mPhoneNumber;
    }

    public static String getSimOperatorName(Context context) {
        String operatorName = "";
        if (hasSimCard()) {
            operatorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        }
        return operatorName;
    }

    public static String getNetworkOperatorName(Context context) {
        String operatorName = "";
        if (hasSimCard()) {
            operatorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        }
        return operatorName;
    }

    public static String getSdkVersion() {
        return "" + Build.VERSION.SDK;
    }

    public static boolean hasSimCard() {
        // Starts as true, so only an explicit SIM_STATE_ABSENT reports no SIM; any other state, or
        // an exception, counts as present.
        boolean result = true;
        try {
            TelephonyManager mgr = (TelephonyManager) ViewUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            int simState = mgr.getSimState();
            if (TelephonyManager.SIM_STATE_ABSENT == simState) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Reads the channel without caching it
    public static String getChannelName(Context context) {
        String channel = WalleChannelReader.getChannel(ViewUtil.getContext());
        return TextUtils.isEmpty(channel) ? "official" : channel;
    }

    public static String getChannel(Context context) {
        // Stores the raw result, which may be null or empty, in the static field before applying
        // the "official" fallback to the return value.
        channelName = WalleChannelReader.getChannel(ViewUtil.getContext());
        return TextUtils.isEmpty(channelName) ? "official"
                : channelName;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(ViewUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            // Needs the Context here for getFilesDir, unlike most helpers in this class.
            File installation = new File(context.getFilesDir(), installationFileName);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(context, installation);
                }
                // The file is read back even right after writing it, so the cached id always
                // matches what is on disk.
                installationId = readFileText(installation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return installationId;
    }

    private static String readFileText(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Derives the id from ANDROID_ID as a name-based UUID, so the same ANDROID_ID always produces
     * the same id.
     */
    private static void writeInstallationFile(Context context, File installation) throws IOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uuid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();

        FileOutputStream out = new FileOutputStream(installation);
        // The flag marks whether write and close both succeeded; otherwise the stream is closed
        // quietly and the partial file is deleted, so the next call writes it again.
        boolean written = false;
        try {
            out.write(uuid.getBytes());
            out.close();
            written = true;
        } finally {
            if (!written) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                installation.delete();
            }
        }
    }

    /**
     * Tries WifiManager first, then the wlan0 interface, then shell commands, moving on only while
     * the result equals the placeholder; if all three fail it returns a readable message instead
     * of an address.
     */
    public static String getWifiMacAddress() {
        String wifiInfoMac = getWifiInfoMac();
        if ("02:00:00:00:00:00".equals(wifiInfoMac)) {
            String wlanMacFromInterfaces = getWlanMacFromInterfaces();
            if ("02:00:00:00:00:00".equals(wlanMacFromInterfaces)) {
                String wifiMacFromShell = getWifiMacFromShell();
                if ("02:00:00:00:00:00".equals(wifiMacFromShell)) {
                    return "please open wifi";
                } else {
                    return wifiMacFromShell;
                }
            } else {
                return wlanMacFromInterfaces;
            }
        } else {
            return wifiInfoMac;
        }
    }

    @SuppressLint("HardwareIds")
    private static String getWifiInfoMac() {
        try {
            WifiManager systemService = (WifiManager) ViewUtil.getContext().getSystemService(Context.WIFI_SERVICE);
            if (systemService != null) {
                WifiInfo connectionInfo = systemService.getConnectionInfo();
                if (connectionInfo != null) {
                    // A null from getMacAddress is returned as is, and the caller does not treat
                    // it as the placeholder.
                    String macAddress = connectionInfo.getMacAddress();
                    return macAddress;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This placeholder means "not found" to getWifiMacAddress, which then tries the next
        // source.
        return "02:00:00:00:00:00";
    }

    private static String getWlanMacFromInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder buf = new StringBuilder();
                        // Each byte becomes two lowercase hex digits plus a colon; a 6-byte
                        // address gives 18 characters, and dropping the trailing colon leaves 17.
                        for (byte aMac : mac)
                            buf.append(String.format("%02x:", aMac));
                        buf.deleteCharAt(buf.length() - 1);
                        return buf.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static String getWifiMacFromShell() {
        // Asks for the Wi-Fi interface name first, then reads that interface's address file; a
        // non-zero exit or a null output at either step falls through to the placeholder.
        ShellUtils.CommandResult commandResult = ShellUtils.execCommand("getprop wifi.interface", false);
        if (commandResult.result == 0) {
            String result = commandResult.successMsg;
            if (result != null) {
                ShellUtils.CommandResult commandResult2 = ShellUtils.execCommand("cat /sys/class/net/" + result + "/address", false);
                if (commandResult2.result == 0) {
                    String result2 = commandResult2.successMsg;
                    if (result2 != null) {
                        return result2;
                    }
                }
            }
        }
        return "02:00:00:00:00:00";
    }

    // Falls back to a placeholder IMSI derived from the device id when none is available
    public static String getImsi(Context context) {
        // Airplane mode returns null at once, skipping the device-id fallback that the no-SIM case
        // gets.
        if (isAirplaneModeOn())
            return null;

        String result = "";

        if (hasSimCard()) {
            try {
                result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            } catch (Exception e) {
            }
        }

        // Both null and "" from getSubscriberId, or an exception while fetching it, lead to the
        // device-id fallback.
        if (result == null || result.length() == 0) {
            String deviceId = null;
            try {
                deviceId = getDeviceId(context);
            } catch (SecurityException e) {
            }
            // A missing device id, or one of 5 characters or fewer, gives a fixed 15-digit value.
            if (deviceId == null || deviceId.length() <= 5) {
                return "460030000000000";
            }
            // Replaces the first five characters with "46003"; e.g. device id "123456789" gives
            // "460036789".
            return ("46003" + deviceId.substring(5));
        }

        return result;
    }
}
