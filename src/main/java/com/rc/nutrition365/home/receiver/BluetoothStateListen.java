/*
 * Callback contract for states the device reports: test strip inserted or pulled out, blood
 * dropped in, CODE and test-data transfer, time sync, the ShakeSand pair, and error text through
 * errorCode.
 */
package com.rc.nutrition365.home.receiver;

/**
 * 从蓝牙发过来的状态
 */

public interface BluetoothStateListen {
    void testPaperinsert();//试纸孔插入

    void allTransmit();//发送完所有数据

    void nextTransmitData();//发送完本次数据

    void requestTime();//时间同步

    void transmitCode();//发送CODE代码

    void currentTransmitData();//发送当前数据

    void errorCode(String errorCode);//错误代码显示

    void transmitTestData();

    void ShakeSand();

    void requestShakeSand();

    void pullouttTestPaper();

    void ploodinsert();

}
