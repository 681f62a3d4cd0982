package com.rc.nutrition365.home.receiver;

/**
 * 蓝牙连接的接口，可以在连接，发送接收数据时做某个时指定的事
 */

public interface BluetoothConnectListen{
    //设备连接后做的事
    void SuccessConnect();

    //手机支持蓝牙，连接上之后做的事
    void onDoThing();

    //取消连接时
    void CancelConnect();

    //服务接收的数据
    void ReceiveData(String data);
}
