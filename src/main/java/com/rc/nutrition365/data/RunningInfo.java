/*
 * Keeps run-time flags and small values for the app. Some persist as keys in the same
 * "AccountInfo" preferences file that AccountInfo uses. Others live only in fields of this object
 * and return to their defaults whenever a new instance is made. Ignored update versions are stored
 * as one comma-separated string, and setNetworkType posts an EventBus event when the type changes.
 * Date stamps are written as text in DateUtils.DATE_FORMAT.
 */
package com.rc.nutrition365.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.NetUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * @description
 * 运行信息 1.判断网络活动状态 以及通知
 */
public class RunningInfo {
    /** 登录状态的 key */
    public static final String KEY_LOGIN = "login";
    
    /** 判断网络活动状态的 key*/
    public static final String KEY_STATE = "state";

    /** 启动页状态的 key */
    public static final String KEY_START_PAGE = "startPage";

    //忽略的版本信息
    public static final String KEY_IGNORED_VERSION = "igronversion";
    public static final String KEY_NEW_VERSION_DATE = "newversion_date";
    public static final String KEY_INSTALL_NEW_VERSION_DATE = "install_newversion_date";
    /**
     * This key and the next end with a space that is part of the stored name, so values are found
     * only under that exact string.
     */
    public static final String KEY_UNPREFECT_RECHARGE_DATE = "key_query_new_unprefect_recharge_date ";
    public static final String KEY_UNPREFECT_RECHARGE_IS = "key_query_new_unprefect_recharge_is ";
    /**广告状态*/
    public static final String KEY_ADVERTISING_PAGE = "advertisingPage";
    /**引导页状态*/
    public static final String KEY_GUIDE_PAGE = "guidePage";

    public static final String KEY_MSG_ID = "msg_id";

    /** 是否已申请专家身份 */
    public static final String KEY_EXPERT_APPLIED = "expert_applied";

    /**
     * These profile defaults are plain public fields and are not persisted, so any change is lost
     * with this object.
     */
    public String gender = "male";

    public String birthYear = "1990";

    public String defaultHeight = "170";

    public String defaultWeight = "50";

    /** 网络连接管理 */
    public int networkType = -1;

    // 账号信息 SharedPreferences
    private SharedPreferences preferences = null;

    public RunningInfo() {
        // Uses the same file name as AccountInfo, so a key here that matched one there would
        // overwrite it.
        preferences = ViewUtil.getContext().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
    }

    /**
     * @param version
     * @description 忽略该版本
     */
    public void addIgnoredVersion(int version) {
        String versions = preferences.getString(KEY_IGNORED_VERSION, "");
        // Skipping versions already present keeps the list free of duplicates. For example, ""
        // becomes "12," after adding 12, and then "12,3," after adding 3.
        if (!isVersionIgnored(version)) {
            String newVersions = versions + version + ",";
            SharedPreferences.Editor e = preferences.edit();
            e.putString(KEY_IGNORED_VERSION, newVersions);
            e.commit();
        }
    }

    /**
     * @param version
     * @return
     * @description 版本是否已经忽略
     */
    public boolean isVersionIgnored(int version) {
        // A leading comma is prepended so that the first entry is also bounded by commas. With
        // "12,3," stored, version 2 looks for ",2," in ",12,3," and misses, while version 3 finds
        // ",3,".
        String versions = preferences.getString(KEY_IGNORED_VERSION, "");
        // 版本以逗号分隔保存，按完整的版本号匹配
        return ("," + versions).indexOf("," + version + ",") != -1;
    }

    /**
     * @return
     * @description 判断用户是否已登录
     */
    public boolean isLoggedIn() {
        // Reads the "login" key, which is separate from AccountInfo's ISLOGIN entry, and is false
        // until set.
        return preferences.getBoolean(KEY_LOGIN, false);
    }

    /**
     * @param isLogin
     * @description 设置登录状态
     */
    public void setLoggedIn(boolean isLogin) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_LOGIN, isLogin);
        e.commit();
    }

    /**
     * @return
     * @description 获取网络连接状态
     */
    public boolean getState() {
       // Returns only the last stored value and does not ask the system about the connection.
       return preferences.getBoolean(KEY_STATE, false);
    }

    /**
     * @param state
     * @description 保存网络连接状态
     */
    public void setState(boolean state) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_STATE, state);
        e.commit();
    }

    /**
     * @param startPagePath
     * @description 保存启动页图片路径
     */
    public void setStartPage(String startPagePath) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_START_PAGE, startPagePath);
        e.commit();
    }

    /**
     * @param
     * @description 读取启动页图片路径
     */
    public String getStartPage() {
        return preferences.getString(KEY_START_PAGE, "");
    }
    /**
     * @param
     * @description 保存引导页状态
     */
    public void setGuidePage(boolean isGuidePage){
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_GUIDE_PAGE,isGuidePage);
        e.commit();
    }

    /**
     * @param
     * @description 获取引导页状态默认是true
     */
    public boolean isGuidePage(){
        // Defaults to true, so this reads true until setGuidePage(false) is stored.
        return preferences.getBoolean(KEY_GUIDE_PAGE,true);
    }

    /**
     * @param adPage
     * @description 保存广告页图片路径
     */
    public void setAdvertisingPage(String adPage) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_ADVERTISING_PAGE, adPage);
        e.commit();
    }

    /**
     * @param
     * @description 读取广告页的图片路径
     */
    public String getAdvertisingPage() {
        return preferences.getString(KEY_ADVERTISING_PAGE, "");
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Only a change posts an event. TYPE_WIFI posts 1000003 with the current network name, and
     * every other value, including -1, posts 1000004 with an empty string. Setting the same value
     * twice posts nothing the second time.
     */
    public void setNetworkType(int networkType) {
        if (this.networkType != networkType) {
            this.networkType = networkType;
            if (this.networkType == ConnectivityManager.TYPE_WIFI) {
                EventBus.getDefault().post(new LMEvent(1000003, NetUtils.getNetworkName(ViewUtil.getContext())));
            } else {
                EventBus.getDefault().post(new LMEvent(1000004, ""));
            }
        }
    }
    public boolean isUnprefectRechargeQueried() {
        // False until set. The date of the query is kept separately by saveUnprefectRechargeDate.
        return preferences.getBoolean(KEY_UNPREFECT_RECHARGE_IS, false);
    }

    public void setUnprefectRechargeQueried(boolean unprefectRecharge) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_UNPREFECT_RECHARGE_IS, unprefectRecharge);
        e.commit();
    }

    public void saveUnprefectRechargeDate() {
        SharedPreferences.Editor e = preferences.edit();
        // Stores the current date as text in DateUtils.DATE_FORMAT, the same format that the two
        // other save methods below use.
        e.putString(KEY_UNPREFECT_RECHARGE_DATE, DateUtils.formatDateQuietly(new Date(), DateUtils.DATE_FORMAT));
        e.commit();
    }

    public String getUnprefectRechargeDate() {
        return preferences.getString(KEY_UNPREFECT_RECHARGE_DATE, "");
    }

    public void saveNewVersionDate() {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_NEW_VERSION_DATE, DateUtils.formatDateQuietly(new Date(), DateUtils.DATE_FORMAT));
        e.commit();
    }

    /**
     * Writes "" rather than removing the key, and getNewVersionDate returns that the same way as
     * an unset value.
     */
    public void clearNewVersionDate() {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_NEW_VERSION_DATE, "");
        e.commit();
    }

    public String getNewVersionDate() {
        return preferences.getString(KEY_NEW_VERSION_DATE, "");
    }
    public void saveInstallNewVersionDate() {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_INSTALL_NEW_VERSION_DATE, DateUtils.formatDateQuietly(new Date(), DateUtils.DATE_FORMAT));
        e.commit();
    }
    public String getInstallNewVersionDate() {
        return preferences.getString(KEY_INSTALL_NEW_VERSION_DATE, "");
    }

    /**
     * @param msgId
     * @description 保存msgId
     */
    public void setMsgId(int msgId) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_MSG_ID, msgId);
        e.commit();
    }

    /**
     * @param
     * @description 读取msgId
     */
    public int getMsgId() {
        // Returns 0 until a message id has been stored.
        return preferences.getInt(KEY_MSG_ID, 0);
    }

    /**
     * @param applied
     * @description 保存是否已申请专家身份
     */
    public void setExpertApplied(boolean applied) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_EXPERT_APPLIED, applied);
        e.commit();
    }

    /**
     * @return
     * @description 是否已申请专家身份
     */
    public boolean isExpertApplied() {
        // False until setExpertApplied(true) has been stored.
        return preferences.getBoolean(KEY_EXPERT_APPLIED, false);
    }
}
