package com.rc.nutrition365.lib.utils;

import java.security.MessageDigest;

/**
 * Signature for server requests: lowercase hex MD5 of the request text followed by the app key.
 */
public class Md5Utils {

    public static String md5WithKey(String text, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text + key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("Md5Utils", e);
            return "";
        }
    }
}
