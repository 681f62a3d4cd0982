/*
 * Returns the MD5 digest of a text as lowercase hex.
 */
package com.rc.nutrition365.helper.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lowercase hex MD5 of the text encoded in charsetName (passwords, download file names).
     */
    public static String md5(String text, String charsetName) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(charsetName));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff". %02x pads
                // each byte to two digits, so the 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown charsetName, or any other failure, comes out as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }
}
