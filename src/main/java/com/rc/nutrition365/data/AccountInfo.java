/*
 * Stores the signed-in user's account fields as separate entries in the private "AccountInfo"
 * SharedPreferences file, with one getter and setter pair per key. Every setter writes through
 * commit(), so the value is on disk when it returns. Unset text keys read back as "", and flags
 * read back as false, except isQqLoginEnabled and isWeixinLoginEnabled (true) and calories (400).
 * Beside the preferences, a JSON document is kept in acctinfo.dat under the root path through
 * IOUtils. RunningInfo opens the same preferences file name, so the key names of both classes
 * share one namespace.
 */
package com.rc.nutrition365.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.RedCherryApplicationLike;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.IOUtils;
import com.rc.nutrition365.lib.utils.PathUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description 账户信息
 */
public class AccountInfo {
    // key
    public static final String KEY_REAL_NAME = "isRealName";
    public static final String KEY_EMAIL_ACCOUNT = "key_email_account";

    /**
     * These private keys are reached only through this class's own methods.
     */
    private static final String KEY_LOCATION = "location";
    private static final String KEY_PASSWORD_SET = "isPasswordSet";
    private static final String KEY_USER_INFO_JSON = "user_info_json";
    private static final String KEY_INTEGRAL_JSON = "integral_json";
    private static final String KEY_ENTERPRISE = "isEnterprise";

    /**
     * These public key names are the stored entry names, so renaming one leaves values saved under
     * the old name unread.
     */
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_CUSTOMER_ID = "customerid";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_HEAD_IMAGE_URL = "headimageurl";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_SEX = "sex";
    public static final String KEY_BIRTH_DATE = "birthDate";
    public static final String KEY_OPEN_ID = "openId";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CALORIES = "calories";
    public static final String KEY_USER_LEVEL = "userlevel";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_LAST_DATE = "lastdate";
    public static final String KEY_DEVICE_ID = "deviceid";
    public static final String KEY_LOGIN_PHONE_NUMBER = "login_phone_number";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_RECOMMEND_USER_ID = "recommend_userid";
    public static final String KEY_QQ_LOGIN_ENABLED = "qq_login_can_type";
    public static final String KEY_WEIXIN_LOGIN_ENABLED = "weixin_login_can_type";
    public static final String KEY_IS_NEW_USER = "is_new_user";
    public static final String KEY_THIRD_PART_USER_ID = "user_id_thirdpart";
    public static final String KEY_BIND_TYPE = "bind_type";
    /**
     * ISLOGIN is a different entry from the "login" key that RunningInfo uses in the same file, so
     * the two login flags can disagree.
     */
    public static final String KEY_IS_LOGIN = "ISLOGIN";
    public static final String KEY_EXPRESS_INFO = "ExpressInfo";
    public static final String KEY_IS_RECOMMEND = "isrecommend";
    public static final String KEY_PASSWORD = "password";

    /**
     * Computed once when the class loads, by appending the file name to getRootPath() with no
     * separator added.
     */
    public static final String ACCOUNT_FILE = PathUtils.getRootPath() + "acctinfo.dat";

    // 账号信息 SharedPreferences
    private SharedPreferences preferences = null;

    public AccountInfo() {
        // Opened in MODE_PRIVATE, and every accessor below goes through this one handle.
        preferences = RedCherryApplicationLike.getContext().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        init();
    }

    private void init() {

    }

    /**
     * Resets only three things: the "time" value written through SharedPreferencesUtil with
     * ViewUtil's context, the lastdate flag, and acctinfo.dat, which is overwritten with the empty
     * JSON object "{}". The user id, name and other keys in this preferences file keep their
     * values.
     */
    public void clear() {
        SharedPreferencesUtil.put(ViewUtil.getContext(), "time", 0L);
        setLastDate(false);
        saveAccountFile(new JSONObject());
    }

    public String getUserId() {
        // Returns "" when no user id has been stored, and the same empty default applies to every
        // text getter in this class.
        return preferences.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        // commit() writes synchronously and returns whether it succeeded. That result is dropped
        // here and in every other setter, so a failed write goes unnoticed.
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_USER_ID, userId);
        e.commit();
    }

    //QQ和微信登录的唯一ID
    public String getThirdPartUserId() {
        return preferences.getString(KEY_THIRD_PART_USER_ID, "");
    }

    public void setThirdPartUserId(String thirdPartUserId) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_THIRD_PART_USER_ID, thirdPartUserId);
        e.commit();
    }

    //QQ和微信以及其他各方的绑定flag
    public String getBindType() {
        return preferences.getString(KEY_BIND_TYPE, "");
    }

    public void setBindType(String bindType) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_BIND_TYPE, bindType);
        e.commit();
    }

    public String getCustomerId() {
        return preferences.getString(KEY_CUSTOMER_ID, "");
    }

    public void setCustomerId(String customerId) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_CUSTOMER_ID, customerId);
        e.commit();
    }

    public String getDeviceId() {
        return preferences.getString(KEY_DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_DEVICE_ID, deviceId);
        e.commit();
    }

    /**
     * Despite its name, this entry is a boolean, and it reads back as false until set.
     */
    public void setLastDate(boolean ft) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_LAST_DATE, ft);
        e.commit();
    }
    /**
     * Returns the boxed result of getBoolean, which is never null and is false when unset.
     */
    public Boolean getLastDate() {
        return preferences.getBoolean(KEY_LAST_DATE, false);
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_USERNAME, userName);
        e.commit();
    }

    public void setRecommendUserId(String recommendUserId) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_RECOMMEND_USER_ID, recommendUserId);
        e.commit();
    }

    public String getRecommendUserId() {
        return preferences.getString(KEY_RECOMMEND_USER_ID, "");
    }

    public String getUserName() {
        return preferences.getString(KEY_USERNAME, "");
    }

    public void setHeadImageUrl(String headImageUrl) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_HEAD_IMAGE_URL, headImageUrl);
        e.commit();
        // The event is posted after commit(), so a subscriber that calls getHeadImageUrl already
        // sees the new value.
        EventBus.getDefault().post(new LMEvent(1000026, ""));
    }

    public String getHeadImageUrl() {
        return preferences.getString(KEY_HEAD_IMAGE_URL, "");
    }


    /**
     * Height and weight are stored as text, so callers parse them before use.
     */
    public void setHeight(String height) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_HEIGHT, height);
        e.commit();
    }

    public String getHeight() {
        return preferences.getString(KEY_HEIGHT, "");
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_PHONE, phone);
        e.commit();
    }

    public String getPhone() {
        return preferences.getString(KEY_PHONE, "");
    }

    public void setWeight(String weight) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_WEIGHT, weight);
        e.commit();
    }

    public String getWeight() {
        return preferences.getString(KEY_WEIGHT, "");
    }

    public void setSex(String sex) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_SEX, sex);
        e.commit();
    }

    public String getSex() {
        return preferences.getString(KEY_SEX, "");
    }

    public void setBirthDate(String birthDate) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_BIRTH_DATE, birthDate);
        e.commit();
    }
    public void setUserLevel(String userLevel) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_USER_LEVEL, userLevel);
        e.commit();
    }
    public String getUserLevel() {
        return preferences.getString(KEY_USER_LEVEL, "");
    }

    public String getBirthDate() {
        return preferences.getString(KEY_BIRTH_DATE, "");
    }

    /**
     * Calories is the only int entry in this class.
     */
    public void setCalories(int calories) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_CALORIES, calories);
        e.commit();
    }

    public int getCalories() {
        // Returns 400 until setCalories has been called once.
        return preferences.getInt(KEY_CALORIES, 400);
    }

    public void setOpenId(String openId) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_OPEN_ID, openId);
        e.commit();
    }

    public String getOpenId() {
        return preferences.getString(KEY_OPEN_ID, "");
    }

    public void setAccountType(String type) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_TYPE, type);
        e.commit();
    }

    public String getAccountType() {
        return preferences.getString(KEY_TYPE, "");
    }

    public JSONObject loadAccountFile() {
        // The stored object is cast to String, the type that saveAccountFile writes.
        String contents = (String) IOUtils.readObjectFromFile(ACCOUNT_FILE);
        JSONObject rootJso = null;
        // A missing or empty file returns null. Text that fails to parse as JSON also returns
        // null, because the exception is swallowed, so callers must check for null.
        if (contents != null && contents.length() != 0) {
            try {
                rootJso = new JSONObject(contents);
            } catch (Exception e) {

            }
        }
        return rootJso;
    }

    public boolean saveAccountFile(JSONObject root) {
        // root must not be null. The result is whatever IOUtils.writeObjectToFile reports.
        String contents = root.toString();
        return IOUtils.writeObjectToFile(ACCOUNT_FILE, contents);
    }

    public void setLoginPhoneNumber(String phoneNumber) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_LOGIN_PHONE_NUMBER, phoneNumber);
        e.commit();
    }

    public String getLoginPhoneNumber() {
        return preferences.getString(KEY_LOGIN_PHONE_NUMBER, "");
    }

    public void setLoginType(String loginType) {
        // Prints the value to standard output, then after commit() reads it back from preferences
        // only to print what was stored.
        System.out.println("setLoginType********" + loginType);
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_LOGIN_TYPE, loginType);
        e.commit();
        String result = preferences.getString(KEY_LOGIN_TYPE, "");
        System.out.println("setLoginType取********" + result);
    }

    /**
     * @param v
     * @description 手机端是否开启QQ登录
     */
    public void setQqLoginEnabled(boolean v) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_QQ_LOGIN_ENABLED, v);
        e.commit();
    }

    /**
     * @param v
     * @description 手机端是否开启微信登录
     */
    public void setWeixinLoginEnabled(boolean v) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_WEIXIN_LOGIN_ENABLED, v);
        e.commit();
    }

    /**
     * @return
     * @description 手机端是否开启QQ登录
     */
    public boolean isQqLoginEnabled() {
        // Defaults to true, so this switch reads as enabled until setQqLoginEnabled(false) is
        // stored. isWeixinLoginEnabled works the same way.
        return preferences.getBoolean(KEY_QQ_LOGIN_ENABLED, true);
    }

    /**
     * @return
     * @description 手机端是否开启微信登录
     */
    public boolean isWeixinLoginEnabled() {
        return preferences.getBoolean(KEY_WEIXIN_LOGIN_ENABLED, true);
    }

    /**
     * @param v
     * @description 是否是新用户
     */
    public void setNewUserFlag(String v) {
        // Kept as a string rather than a boolean, and an unset flag reads as "".
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_IS_NEW_USER, v);
        e.commit();
    }

    /**
     * @return
     * @description 是否是新用户
     */
    public String getNewUserFlag() {
        return preferences.getString(KEY_IS_NEW_USER, "");
    }

    /**
     * @param v
     * @description 是否设置过密码
     */
    public void setPasswordSet(boolean v) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_PASSWORD_SET, v);
        e.commit();
    }

    /**
     * @return
     * @description 是否设置过密码
     */
    public boolean isPasswordSet() {
        // False until setPasswordSet(true) has been stored.
        return preferences.getBoolean(KEY_PASSWORD_SET, false);
    }

    public String getLoginType() {
        String result = preferences.getString(KEY_LOGIN_TYPE, "");
        // Every call prints the value to standard output followed by "**", so an empty result
        // still shows in the log line.
        System.out.println("getLoginType********结果:" + result + "**");
        return result;
    }
    /**
     * @param v
     * @description 设置位置
     */
    public void setLocation(String v) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_LOCATION, v);
        e.commit();
    }
    /**
     * @return
     * @description 获取位置
     */
    public String getLocation() {
        return preferences.getString(KEY_LOCATION, "");
    }
    /**
     * @param s
     * @description 保存个人信息的json
     */
    public void setUserInfoJson(String s) {
        // The JSON is stored as raw text and never parsed here, so malformed input is saved as it
        // is.
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_USER_INFO_JSON, s);
        e.commit();
    }
    /**
     * @return
     * @description 获取个人信息的json
     */
    public String getUserInfoJson() {
        return preferences.getString(KEY_USER_INFO_JSON, "");
    }

    /**
     * @param integralJson
     * @description 保存积分信息的json
     */
    public void setIntegralJson(String integralJson) {
        // Goes under integral_json, a separate entry from user_info_json.
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_INTEGRAL_JSON, integralJson);
        e.commit();
    }

    /**
     * Returns "" until setIntegralJson has run, and the text is not validated.
     */
    public String getIntegralJson() {
        return preferences.getString(KEY_INTEGRAL_JSON, "");
    }

    /**
     * @param state
     * @description 保存登录状态
     */
    public void setLoggedIn(boolean state) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_IS_LOGIN, state);
        e.commit();
    }

    /**
     * @return
     * @description 获取登录状态
     */
    public boolean isLoggedIn() {
        // Reads ISLOGIN, not RunningInfo's "login" entry, and is false until set.
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * @param expressInfoJson
     * @description 快递信息
     */
    public void setExpressInfo(String expressInfoJson) {
        // Stored as raw text, like the other JSON entries.
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_EXPRESS_INFO, expressInfoJson);
        e.commit();
    }

    /**
     * @return
     * @description 快递信息
     */
    public String getExpressInfo() {
        return preferences.getString(KEY_EXPRESS_INFO, "");
    }

    public void setRealName(boolean userRealName) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_REAL_NAME, userRealName);
        e.commit();
    }

    public boolean isRealName() {
        // False when never set, and isEnterprise uses the same default.
        return preferences.getBoolean(KEY_REAL_NAME, false);
    }

    public void setEnterprise(boolean enterprise) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_ENTERPRISE, enterprise);
        e.commit();
    }

    public boolean isEnterprise() {
        return preferences.getBoolean(KEY_ENTERPRISE, false);
    }
    public void setEmailAccount(String emailAccount) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_EMAIL_ACCOUNT, emailAccount);
        e.commit();
    }

    public String getEmailAccount() {
        // Returns "" when no email account has been stored.
        return preferences.getString(KEY_EMAIL_ACCOUNT, "");
    }

    /**
     * @param isRecommend
     * @description 登录返回的 isrecommend 标记
     */
    public void setRecommend(String isRecommend) {
        // The flag is kept as a string, exactly as given.
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_IS_RECOMMEND, isRecommend);
        e.commit();
    }

    /**
     * @param password
     * @description 保存的密码，登录成功或修改后清空
     */
    public void setPassword(String password) {
        SharedPreferences.Editor e = preferences.edit();
        // Passing null to putString removes the entry, while "" keeps the entry with an empty
        // value.
        e.putString(KEY_PASSWORD, password);
        e.commit();
    }
}
