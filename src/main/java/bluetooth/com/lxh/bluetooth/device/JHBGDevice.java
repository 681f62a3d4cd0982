/*
 * Drives a glucose meter's Bluetooth link: it receives BluetoothComm callbacks, forwards them to
 * an optional JHBGDeviceListener, and decodes incoming frames whose fourth byte is the command
 * code. Discovery and connection events go straight to the listener. Raw frames go to onMessage
 * first, then through runState into onDataRead, which replies on the same BluetoothComm for some
 * codes and turns test-data frames into a date and a reading. Static builders produce the fixed
 * outgoing frames and a time-sync frame with an XOR checksum. interpret and sendTestData render a
 * frame as display text without sending anything.
 */
package bluetooth.com.lxh.bluetooth.device;

import android.util.Log;

import bluetooth.BluetoothComm;
import bluetooth.utils.ByteUtils;

import com.orhanobut.logger.Logger;

import java.util.Date;

/**
 * Must be registered with a BluetoothComm as its listener to get callbacks; the BluetoothComm
 * passed to the constructor is the one onDataRead writes replies to.
 */
public class JHBGDevice  implements  BluetoothComm.BluetoothCommListener{
    private   BluetoothComm bluetoothComm ;
    /**
     * May stay null; every callback checks it before use, so events are still handled, just not
     * reported.
     */
    private  JHBGDeviceListener jhbgDeviceListener;

    public void setJHBGDeviceListener(JHBGDeviceListener jhbgDeviceListener) {
        this.jhbgDeviceListener = jhbgDeviceListener;
    }

    /**
     * Only STATE_DEVICE_DATA_READ triggers work in runState; the other three pass through it and
     * do nothing.
     */
    public static final int STATE_DEVICE_DISCOVER = 100000;
    public static final int STATE_DEVICE_CONNECT = 100001;
    public static final int STATE_DEVICE_DISCONNECT = 100002;
    public static final int STATE_DEVICE_DATA_READ = 100003;

    private static final String TAG = JHBGDevice.class.getSimpleName();

    public JHBGDevice(BluetoothComm bluetoothComm) {
      this.bluetoothComm=bluetoothComm;
    }
    /**
     * bytes matters only for STATE_DEVICE_DATA_READ; the other states pass null here, and their
     * calls are harmless because the switch has no case for them.
     */
    public void runState(int state, byte[] bytes) {
        switch (state) {
            case STATE_DEVICE_DATA_READ:
                onDataRead(bluetoothComm, bytes);   /** 蓝牙设备返回的数据处理 （回调） */
                break;
        }
    }


    /**
     * 蓝牙返回的数据
     * 回调
     *
     * @param bytes
     */
    public void onDataRead(BluetoothComm comm, byte[] bytes) {
        // Frames shorter than four bytes have no command code and are only logged; in the
        // test-data branch the longer length needed for indices 4 to 12 is not checked.
        if (bytes != null && bytes.length >= 4) {
            byte code = bytes[3];
            Logger.d("蓝牙返回了数据 : " + bytes.length + "---"+bytes.toString()+ "code:"+code);
            switch (code) {
                case (byte) 0x01:  //插入试纸条开机
                    break;
                case (byte) 0x02:  //有血液滴入
                    break;
                case (byte) 0x03:  //传送CODE代码
                    break;
                case (byte) 0x04:  //错误提示
                    break;
                case (byte) 0x05:  //拔出试纸/关机
                    // Code 0x05 is reported to the listener as a disconnect, even though the
                    // Bluetooth link itself did not report one.
                    if(jhbgDeviceListener!=null)
                    {
                        jhbgDeviceListener.onBluetoothConnect(false);
                    }
                    break;

                // The acknowledgement built by getNextData is written before parsing and before
                // the listener check, so the meter gets its reply even with no listener.
                case (byte) 0x06:  //传送测试数据
                    //发送 确认信息
                    comm.WriteValue(JHBGDevice.getNextData());
                    if(jhbgDeviceListener!=null)
                    {
                        int[] dataInt = ByteUtils.bytesToInt(bytes);
                        // The year comes as a high and low byte pair, for example 0x07 and 0xE8
                        // give 7*256+232 = 2024.
                        int year = dataInt[4] * 256 + dataInt[5];
                        int month = dataInt[6];
                        int day = dataInt[7];
                        int hour = dataInt[8];
                        int minutes = dataInt[9];
                        int seconds = dataInt[10];
                        // A two-digit year such as 24 becomes 2024; four-digit years pass through
                        // unchanged.
                        if (year < 100) {
                            year = year + 2000;
                        }
                        float data;
                        // The reading is tenths of a unit in bytes 11 and 12; for example 0 and 56
                        // give 5.6, and 1 and 44 give (256+44)/10 = 30.0.
                        if (dataInt[11] == 0) {
                            data = dataInt[12] / 10f;
                        } else {
                            data = (dataInt[11] * 256 + dataInt[12]) / 10f;
                        }
                        jhbgDeviceListener.onDataRead(year, month, day, hour, minutes, seconds, data);
                    }

                    break;
                case (byte) 0x07:  //收到时间同步请求
                    // A time-sync request is answered at once with the phone's current local time.
                    comm.WriteValue(JHBGDevice.synCurrentTime());
                    break;
                case (byte) 0x08:  //收到握手请求
                    comm.WriteValue(JHBGDevice.answer());
                    break;
                case (byte) 0x80:  //握手应答
                    break;
                case (byte) 0x60:  //传送当前数据请求
                    break;
                case (byte) 0x61:  //传送当前数据请求
                    break;
                case (byte) 0x16:  //测试数据已全部传送
                    break;
                case (byte) 0x70:  //同步时间数据
                    break;
            }
        } else {
            Log.e(TAG, "蓝牙返回了空数据 ");
        }
    }

    /**
     * 握手
     *
     * @return
     */
    public static byte[] ask() {
        int[] bytesArr = new int[6];
        bytesArr[0] = 0xA5;
        bytesArr[1] = 0x1A;
        bytesArr[2] = 0x03;
        bytesArr[3] = 0x08;
        bytesArr[4] = 0x01;
        bytesArr[5] = 0x0A;
        return ByteUtils.toBytes(bytesArr);
    }

    /**
     * 应答
     *
     * @return
     */
    public static byte[] answer() {
        int[] bytesArr = new int[6];
        bytesArr[0] = 0xA5;
        bytesArr[1] = 0x1A;
        bytesArr[2] = 0x03;
        bytesArr[3] = 0x80;
        bytesArr[4] = 0x10;
        bytesArr[5] = 0x93;
        return ByteUtils.toBytes(bytesArr);
    }

    /**
     * 获取当前数据
     *
     * @return
     */
    public static byte[] getCurrentData() {
        int[] bytesArr = new int[6];
        bytesArr[0] = 0xA5;
        bytesArr[1] = 0x1A;
        bytesArr[2] = 0x03;
        bytesArr[3] = 0x60;
        bytesArr[4] = 0x10;
        bytesArr[5] = 0x73;
        return ByteUtils.toBytes(bytesArr);
    }

    public static byte[] getNextData() {
        int[] bytesArr = new int[6];
        bytesArr[0] = 0xA5;
        bytesArr[1] = 0x1A;
        bytesArr[2] = 0x03;
        bytesArr[3] = 0x61;
        bytesArr[4] = 0x11;
        bytesArr[5] = 0x73;
        return ByteUtils.toBytes(bytesArr);
    }

    /**
     * 同步当前时间
     *
     * @return
     */
    public static byte[] synCurrentTime() {
        // The frame is twelve values: four header values, two year bytes, month, day, hour,
        // minute, second and a trailing checksum.
        int[] bytesArr = new int[12];
        bytesArr[0] = 0xA5;
        bytesArr[1] = 0x1A;
        bytesArr[2] = 0x09;
        bytesArr[3] = 0x70;
        Date date = new Date();
        // Date's deprecated getters give local time with the year counted from 1900 and the month
        // from zero, so both are adjusted.
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        int seconds = date.getSeconds();
        // The two year bytes are taken from positions 2 and 3 of ByteUtils' hex strings for the
        // year and parsed back from base 16.
        bytesArr[4] = Integer.valueOf(ByteUtils.bytesToHexStrings(ByteUtils.intToBytes(year))[2], 16);
        bytesArr[5] = Integer.valueOf(ByteUtils.bytesToHexStrings(ByteUtils.intToBytes(year))[3], 16);
        bytesArr[6] = month;
        bytesArr[7] = day;
        bytesArr[8] = hours;
        bytesArr[9] = minutes;
        bytesArr[10] = seconds;
        // XOR checksum over every byte from the length byte onwards
        bytesArr[11] = bytesArr[2] ^ bytesArr[3] ^ bytesArr[4] ^ bytesArr[5] ^ bytesArr[6] ^ bytesArr[7] ^ bytesArr[8] ^ bytesArr[9] ^ bytesArr[10];
        // The log rebuilds the year as bytesArr[4]*256 + bytesArr[5], the same pairing onDataRead
        // reads on input.
        Log.i("test", bytesArr[4] * 256 + bytesArr[5] + "年" + bytesArr[6] + "月" + bytesArr[7] + "日" + bytesArr[8] + "时" + bytesArr[9] + "分" + bytesArr[10] + "秒");
        return ByteUtils.toBytes(bytesArr);
    }


    /**
     * 解释
     *
     * @param mBytes
     * @return
     */
    public static String interpret(byte[] mBytes) {
        // An empty string is returned for frames under four bytes; unknown codes give a fixed
        // "unrecognised" label instead.
        String string = "";
        Log.i("TAG", ""+ByteUtils.bytesToHexString(mBytes));
        if (mBytes.length >= 4) {
            switch (mBytes[3]) {
                case (byte) 0x01:
                    string = "插入试纸条开机";
                    break;
                case (byte) 0x02:
                    string = "有血液滴入";
                    break;
                case (byte) 0x03:
                    string = "传送CODE代码";
                    break;
                case (byte) 0x04:
                    string = "错误提示";
                    break;
                case (byte) 0x05:
                    string = "拔出试纸/关机";
                    break;
                case (byte) 0x06:
                    string = "传送测试数据";
                    // Only code 0x06 adds detail, so only test-data frames are passed on to
                    // sendTestData.
                    string += sendTestData(ByteUtils.bytesToInt(mBytes));
                    break;
                case (byte) 0x16:
                    string = "测试数据已全部传送";
                    break;
                case (byte) 0x60:
                    string = "传送当前数据请求";
                    break;
                case (byte) 0x61:
                    string = "传送当前数据请求";
                    break;
                case (byte) 0x70:
                    string = "同步时间数据";
                    break;
                case (byte) 0x07:
                    string = "收到时间同步请求";
                    break;
                case (byte) 0x08:
                    string = "收到握手请求";
                    break;
                case (byte) 0x80:
                    string = "握手应答";
                    break;
                default:
                    string = "不识别的数据";
                    break;
            }
        }
        return string;
    }

    /*
     * 数据解释
     */
    public static String sendTestData(int[] mBytes) {

        String data;
        // Takes int values already converted from the frame; any other code yields the "data
        // error" text. Unlike onDataRead, the year is not adjusted for two-digit values.
        if (mBytes[3] == 0x06) {
            int year = mBytes[4] * 256 + mBytes[5];
            int month = mBytes[6];
            int day = mBytes[7];
            int hour = mBytes[8];
            int minutes = mBytes[9];
            int seconds = mBytes[10];
            if (mBytes[11] == 0) {
                data = year + "年" + month + "月" + day + "日 " + hour + ":" + minutes + ":" + seconds + ", 测试结果为：" + mBytes[12] / 10f + "mmol/L ";
            } else {
                data = year + "年" + month + "月" + day + "日 " + hour + ":" + minutes + ":" + seconds + ", 测试结果为：" + (mBytes[11] * 256 + mBytes[12]) / 10f + "mmol/L ";
            }
            // Byte 13 marks the reading as before a meal (1) or after a meal (2); any other value
            // gets the third label.
            if (mBytes[13] == 1) {
                data += "餐前 ";
            } else if (mBytes[13] == 2) {
                data += "餐后 ";
            } else {
                data += "餐标 ";
            }
            // The two code bytes are joined as decimal text, not combined numerically, so 1 and 23
            // show as "123".
            data += "CODE编号：" + mBytes[14] + mBytes[15];
        } else {
            data = "数据有误";
        }
        return data;

    }

    /**
     * 回调接口
     */
    public interface JHBGDeviceListener {
        void onBluetoothConnect(boolean state);

        void onBluetoothDiscover();

        /**
         * Receives every raw frame before it is parsed, including frames too short to decode.
         */
        void onMessage(byte[] msg);

        /**
         * Called only for code 0x06 frames, after the acknowledgement has been sent, with the year
         * already widened and the reading scaled by one tenth.
         */
        void onDataRead(int year, int month, int day, int hour, int minutes, int seconds, float data);
    }




    // BluetoothComm.BluetoothCommListener:

    @Override
    public void onBluetoothDiscover() {
        if(jhbgDeviceListener!=null)
        {
            jhbgDeviceListener.onBluetoothDiscover();
        }
        // The listener is told first; runState then has nothing to do for this state.
        runState(STATE_DEVICE_DISCOVER, null);
    }

    @Override
    public void onBluetoothConnect(boolean isConnect) {
        if(jhbgDeviceListener!=null)
        {
            jhbgDeviceListener.onBluetoothConnect(isConnect);
        }
        // The boolean is mapped onto the connect or disconnect state, both of which runState
        // ignores.
        runState(isConnect ? STATE_DEVICE_CONNECT : STATE_DEVICE_DISCONNECT, null);
    }
    @Override
    public void onBluetoothDataRead(byte[] mBytes) {
        if(jhbgDeviceListener!=null)
        {
            // Raw bytes reach the listener before onDataRead decodes them and possibly writes a
            // reply.
            jhbgDeviceListener.onMessage(mBytes);
        }
        runState(STATE_DEVICE_DATA_READ, mBytes);
    }
}
