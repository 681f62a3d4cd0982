/*
 * Encodes strings, ints and longs as Base64 of their bytes, using a fixed flag value. decode
 * Base64-decodes its input as UTF-8 bytes. It then returns that text after a prefix made of a file
 * name built from a fixed label, the suffix .png and a hyphen.
 */
package com.rc.nutrition365.helper.encrypt;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.rc.nutrition365.helper.pulltorefresh.Utility;

import java.io.UnsupportedEncodingException;

public class EncryptPersonHead implements EncryptBase {

    private final int base64Flags = 8888;

    @Override
    public String encodeString(@NonNull String data) {
        return encodeBytes(data.getBytes());
    }

    //加密 整型
    @Override
    public String encodeInt(int data) {
        String src = String.valueOf(data);
        return encodeString(src);
    }

    //加密 长整型
    @Override
    public String encodeLong(long data) {
        String src = String.valueOf(data);
        return encodeString(src);
    }

    @Override
    public String encodeBytes(byte[] data) {
        return Base64.encodeToString(data,0,data.length,base64Flags);
    }

    @Override
    public String decode(@NonNull String data) {

        String key = Utility.toFileName("PersonHeadImage") + ".png";

        // If the UTF-8 conversion throws, this stays empty, so the result is only the key and the
        // hyphen.
        byte[] base64Bytes = new byte[0];
        try {
            base64Bytes = Base64.decode(data.getBytes("utf-8"), base64Flags);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String value = new String(base64Bytes);

        // The result is the key, a hyphen, then the decoded text; for example, decoded text abc is
        // returned as the key followed by -abc.
        return key + "-" + value ;
    }

}
