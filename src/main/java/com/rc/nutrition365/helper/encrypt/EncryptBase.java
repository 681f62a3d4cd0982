/*
 * Contract for encoders that turn strings, ints, longs or byte arrays into a string, and decode
 * such a string back.
 */
package com.rc.nutrition365.helper.encrypt;

public interface EncryptBase {

    /** 加密String */
    public String encodeString(String data);

    /** 加密int */
    public String encodeInt(int data);

    /** 加密long */
    public String encodeLong(long data);

    /** 加密二进制数据 */
    public String encodeBytes(byte[] data);

    /** 解密返回的字符串 */
    public String decode(String data);

}
