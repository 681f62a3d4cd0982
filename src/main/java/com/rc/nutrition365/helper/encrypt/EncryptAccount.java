/*
 * Encodes text, ints, longs and raw bytes in two steps: each byte becomes two hex digits, and that
 * hex text is then Base64-encoded with a fixed flag value. Ints and longs are first turned into
 * their decimal string, so every encode path ends in encodeBytes. decode undoes both steps in
 * reverse order.
 */
package com.rc.nutrition365.helper.encrypt;

import android.support.annotation.NonNull;
import android.util.Base64;

public class EncryptAccount implements EncryptBase {

    private static final int ENCRYPT_FLAGS = 25432168;

    @Override
    public String encodeString(@NonNull String data) {
        return encodeBytes(data.getBytes( ));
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
    public String encodeBytes(@NonNull byte[] data) {
        int l = data.length;
        StringBuilder sb = new StringBuilder(l * 2);

        for (byte aData : data) {

            // Maps a signed byte into 0..255; for example -1 becomes 255 and is then written as
            // ff.
            int b = aData;
            while (b < 0) {
                b += 256;
            }
            // Values under 16 get a leading zero, so 10 becomes 0a. This keeps every byte at
            // exactly two characters, which decode relies on when it reads pairs.
            if (b < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(b, 16));
        }
        // decode must pass the same flag value to Base64.decode for the round trip to hold.
        return Base64.encodeToString(sb.toString().getBytes( ),0,sb.length(),ENCRYPT_FLAGS);
    }

    //解密
    @Override
    public String decode(String data) {
        byte[] bytes = Base64.decode(data, ENCRYPT_FLAGS);
        int l = bytes.length / 2;
        byte[] ret = new byte[l];
        // Reads the hex text two characters at a time; a pair such as ff is parsed as 255 and cast
        // back to the byte -1.
        for ( int i=0 ; i<bytes.length ; i+=2 ) {
            String str = new String(bytes, i, 2);
            ret[i/2] = (byte) Integer.parseInt(str, 16);
        }
        return new String(ret);
    }


}
