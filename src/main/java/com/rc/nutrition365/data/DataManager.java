/*
 * Lazily creates one process-wide DataManager that owns one account, setting, system and running
 * store and three SQLite helpers, and hands them out through getters. The static shortcuts forward
 * to AccountInfo through getInstance(), so the first call to any of them builds everything.
 * Construction calls ViewUtil.getContext(), so that context must be available before first use.
 */
package com.rc.nutrition365.data;

import com.rc.nutrition365.db.ChattingRecordsBaseHelper;
import com.rc.nutrition365.db.ContactsDbHelper;
import com.rc.nutrition365.db.DatabaseHelper;
import com.rc.nutrition365.helper.utils.ViewUtil;

public class DataManager {
    /**
     * Assigned only inside the synchronized getInstance(), which keeps it a single object.
     */
    private static DataManager instance = null;
    
    /** 账号信息 */
    private AccountInfo accountInfo = null;

    /** 设置信息 */
    private SettingInfo settingInfo = null;
    
    /** 系统信息 */
    private SystemInfo systemInfo = null;
    
    /** 运行信息 */
    private RunningInfo runningInfo = null;
    
    /** 数据库操作 */
    private DatabaseHelper databaseHelper = null;
    
    /** 数据库操作 聊天记录 */
    private ChattingRecordsBaseHelper chattingRecordsHelper = null;
    /**
     * 通讯录数据库
     */
    private ContactsDbHelper contactsDbHelper;

    /**
     * Private, so instances come only from getInstance(). Each store opens its preferences file as
     * it is constructed, and each helper gets its own database file name with version 1.
     */
    private DataManager() {
        accountInfo = new AccountInfo();
        settingInfo = new SettingInfo();
        systemInfo = new SystemInfo();
        runningInfo = new RunningInfo();
        databaseHelper = new DatabaseHelper(ViewUtil.getContext(), "RedCherry.db", null, 1);
        chattingRecordsHelper = new ChattingRecordsBaseHelper(ViewUtil.getContext(), "ChattingRecords.db", null, 1);
        contactsDbHelper = new ContactsDbHelper(ViewUtil.getContext(), "contacts.db", null, 1);
    }

    /**
     * synchronized makes the null check and the creation atomic, so two threads cannot build two
     * managers. Every call takes the lock, even after creation.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
    
    public SettingInfo getSettingInfo() {
        return settingInfo;
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }
    
    public RunningInfo getRunningInfo() {
        return runningInfo;
    }
    
    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public ChattingRecordsBaseHelper getChattingRecordsHelper() {
        return chattingRecordsHelper;
    }

    /**
     * These static helpers read through the singleton on each call, so they always see the latest
     * committed preference value.
     */
    public static String getUserId() {
        return getInstance().getAccountInfo().getUserId();
    }
    public static String getSex() {
        return getInstance().getAccountInfo().getSex();
    }
    public static String getPhone() {
        return getInstance().getAccountInfo().getPhone();
    }
    public static String getUserName() {
        return getInstance().getAccountInfo().getUserName();
    }
    /**
     * @param phoneNumber
     * @description 设置登录的手机号码
     */
    public static void setLoginPhoneNumber(String phoneNumber) {
        getInstance().getAccountInfo().setLoginPhoneNumber(phoneNumber);
    }

    /**
     * @param loginType
     * @description 设置登录的类型
     */
    public static void setLoginType(String loginType) {
        // Goes to AccountInfo.setLoginType, which also prints the value to standard output.
        getInstance().getAccountInfo().setLoginType(loginType);
    }

    /**
     * @return
     * @description 获取登录的类型
     */
    public static String getLoginType() {
        return getInstance().getAccountInfo().getLoginType();
    }

    /**
     * @return
     * @description 获取登录的手机号
     */
    public static String getLoginPhoneNumber() {
        return getInstance().getAccountInfo().getLoginPhoneNumber();
    }

    public ContactsDbHelper getContactsDbHelper() {
        return contactsDbHelper;
    }

    public static void setQqLoginEnabled(boolean v) {
        getInstance().getAccountInfo().setQqLoginEnabled(v);
    }

    public static void setWeixinLoginEnabled(boolean v) {
        getInstance().getAccountInfo().setWeixinLoginEnabled(v);
    }

    public static boolean isQqLoginEnabled() {
        return getInstance().getAccountInfo().isQqLoginEnabled();
    }

    public static boolean isWeixinLoginEnabled() {
        return getInstance().getAccountInfo().isWeixinLoginEnabled();
    }

    public static void setNewUserFlag(String v) {
        getInstance().getAccountInfo().setNewUserFlag(v);
    }

    public static String getNewUserFlag() {
        return getInstance().getAccountInfo().getNewUserFlag();
    }

    /**
     * @return
     * @description 是否设置过密码
     */
    public static boolean isPasswordSet() {
        return getInstance().getAccountInfo().isPasswordSet();
    }

    /**
     * @param v
     * @description 设置是否设置过密码
     */
    public void setPasswordSet(boolean v) {
        // Unlike its neighbours this is an instance method, yet it writes through getInstance(),
        // so the receiver makes no difference.
        getInstance().getAccountInfo().setPasswordSet(v);
    }
}
