/*
 * Holds one message as an explanation, a content string and a type byte, fixed at construction;
 * only content and type have getters.
 */
package com.rc.nutrition365.home.bean;

import java.io.Serializable;

/**
 * 血糖仪发来的一条消息：说明、内容（提示文字或十六进制数据）和消息类型。
 * Serializable because BluetoothClientService broadcasts it as an Intent extra.
 */
public class BluetoothMess implements Serializable {

    private String interpret;
    private String mess;
    private byte code;

    public BluetoothMess(String interpret, String mess, byte code) {
        this.interpret = interpret;
        this.mess = mess;
        this.code = code;
    }

    public String getMess() {
        return mess;
    }

    public byte getCode() {
        return code;
    }

    @Override
    public String toString() {
        // The only member that reads interpret.
        return "BluetoothMess{" +
                "interpret='" + interpret + '\'' +
                ", mess='" + mess + '\'' +
                ", code=" + code +
                '}';
    }
}
