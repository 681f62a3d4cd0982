package com.rc.nutrition365.helper.aliplay;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks), as put into page links.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
