/*
 * Persists version and option settings in its own "SetInfo" preferences file, apart from the
 * "AccountInfo" file. Each key has one getter and setter pair, and every setter writes through
 * commit(). Integer entries read as 0 until set, firstrun reads as true, and the other flags read
 * as false.
 */
package com.rc.nutrition365.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.rc.nutrition365.helper.utils.ViewUtil;

public class SettingInfo {
    // 新的最小版本号
    public static final String KEY_MIN_VERSION = "min_version";
    // 新的最小版本下载路径
    public static final String KEY_MIN_VERSION_URL = "min_version_url";
    //最新版本号
    public static final String KEY_NEW_VERSION_CODE = "new_version_code";

    // 是否首次运行
    public static final String KEY_FIRST_RUN = "firstrun";

    public static final String KEY_DOWN_RUNNING = "down_running";

    // 是否省流量
    public static final String KEY_SAVE_FLOW = "save_flow";

    // 设置信息 SharedPreferences
    private SharedPreferences preferences = null;

    public SettingInfo() {
        // Because this is a separate file, keys here never clash with AccountInfo or RunningInfo
        // entries.
        preferences = ViewUtil.getContext().getSharedPreferences("SetInfo", Context.MODE_PRIVATE);
        init();

    }

    public void init() {
    }


    /**
     * @return
     * @description 获取版本号
     */
    public int getVersionCode() {
        // Uses the literal key "vercode" with no constant, so any other reader must spell it the
        // same way. A result of 0 means none has been stored.
        return preferences.getInt("vercode", 0);
    }

    /**
     * @param versionCode
     * @description 设置版本号
     */
    public void setVersionCode(int versionCode) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt("vercode", versionCode);
        e.commit();
    }
    /**
     * @return
     * @description 获取最小版本号
     */
    public int getMinVersion() {
        // A result of 0 means no minimum version has been stored.
        return preferences.getInt(KEY_MIN_VERSION, 0);
    }
    /**
     * @param minVersion
     * @description 设置最小版本号
     */
    public void setMinVersion(int minVersion) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_MIN_VERSION, minVersion);
        e.commit();
    }
    /**
     * @return
     * @description 获取新版本号
     */
    public int getNewVersionCode() {
        return preferences.getInt(KEY_NEW_VERSION_CODE, 0);
    }
    /**
     * @param minVersion
     * @description 设置最新版本号
     */
    public void setNewVersionCode(int minVersion) {
        // Despite the parameter name, the value goes under new_version_code, not min_version.
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_NEW_VERSION_CODE, minVersion);
        e.commit();
    }
    /**
     * @return
     * @description 获取最小版本下载路径
     */
    public String getMinVersionUrl() {
        // Returns "" when no download path has been stored.
        return preferences.getString(KEY_MIN_VERSION_URL, "");
    }
    /**
     * @param url
     * @description 设置最小版本下载路径
     */
    public void setMinVersionUrl(String url) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_MIN_VERSION_URL, url);
        e.commit();
    }
    /**
     * @return
     * @description 是否是首次运行
     */
    public boolean isFirstRun() {
        // True until setFirstRun(false) has been stored, so a fresh install reads as a first run.
        return preferences.getBoolean(KEY_FIRST_RUN, true);
    }

    /**
     * @param firstRun
     * @description 是否是首次运行
     */
    public void setFirstRun(boolean firstRun) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_FIRST_RUN, firstRun);
        e.commit();
    }

    /**
     * Written synchronously, so the flag is on disk before this method returns.
     */
    public void setDownRunning(boolean downRunning) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_DOWN_RUNNING, downRunning);
        e.commit();
    }

    public boolean isDownRunning() {
        return preferences.getBoolean(KEY_DOWN_RUNNING, false);
    }

    /**
     * @param saveFlow
     * @description 设置是否省流量
     */
    public void setSaveFlow(boolean saveFlow) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_SAVE_FLOW, saveFlow);
        e.commit();
    }

    /**
     * @return
     * @description 是否省流量
     */
    public boolean isSaveFlow() {
        // False when never set.
        return preferences.getBoolean(KEY_SAVE_FLOW, false);
    }
}
