package com.rc.nutrition365.lib.utils;

import com.rc.nutrition365.helper.utils.MD5Util;

/**
 * Signature for server requests: lowercase hex MD5 of the request text followed by the app key.
 */
public class Md5Utils {

    public static String md5WithKey(String text, String key) {
        try {
            return MD5Util.md5(text + key, "UTF-8");
        } catch (Exception e) {
            LogUtils.e("Md5Utils", e);
            return "";
        }
    }
}
