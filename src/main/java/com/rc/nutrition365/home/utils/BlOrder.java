/*
 * Builds and decodes frames for a glucose meter link: fixed request and reply frames, a time-sync
 * frame stamped with the local clock, and parsers that read fixed offsets of a received frame.
 * parseStatus names a frame by byte 3; the other parsers expect a complete frame of the matching
 * kind.
 */
package com.rc.nutrition365.home.utils;

import bluetooth.utils.ByteUtils;

import com.rc.nutrition365.lib.utils.LogUtils;

import java.util.Date;

public class BlOrder {


    public static  byte[] handshakeRequest() {
        return ByteUtils.toBytes(new int[]{0xa5, 0x1a, 0x03,
                0x08, 0x01, 0x0A});
    }

    public static byte[] handshakeReply(){
        byte[] replyData = new byte[]{(byte) 0xa5, 0x1a, 0x03,
                (byte) 0x80, 0x10, (byte) 0x93};
        return replyData;
    }


    public static byte[] nextDataRequest() {
        byte[] data = new byte[]{(byte) 0xa5, 0x1a, 0x03,
                (byte) 0x61, 0x11, (byte) 0x73};
        return data;
    }

    public static byte[] currentDataRequest(){
        return ByteUtils.toBytes(new int[]{0xa5, 0x1a, 0x03, 0x60, 0x10, 0x73});
    }

    /**
     * Two characters per byte, high nibble first, so "1A" gives 0x1A; an odd last character is
     * dropped by the halved length. The lookup finds only uppercase hex digits; any other
     * character yields -1.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        char[] chars = hexString.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((hexCharToNibble(chars[2 * i]) << 4) | hexCharToNibble(chars[2 * i + 1]));
        }
        return bytes;
    }

    private static byte hexCharToNibble(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static byte[] nextDataRequestArray(){
        return ByteUtils.toBytes(new int[]{0xa5, 0x1a, 0x03,
                0x61, 0x11, 0x73});
    }

    /**
     * Bytes 4 to 10 take the local clock: year as high then low byte, then month 1 to 12, day,
     * hour, minute and second.
     */
    public  static  byte[] timeSyncRequest(){
        int[] data = new int[12];
        data[0] = 0xa5;
        data[1] = 0x1a;
        data[2] =0x09;
        data[3] =0x70;


        Date date = new Date();
        int year = date.getYear()+1900 ;
        int month = date.getMonth() +1;
        int ri = date.getDate();
        int shi = date.getHours();
        int fen = date.getMinutes();
        int miao = date.getSeconds();

        String[] zip1 = ByteUtils.bytesToHexStrings(ByteUtils.intToBytes(year));
        data[4]=Integer.valueOf(zip1[2],16);
        data[5] = Integer.valueOf(zip1[3],16);
        data[6] = month;
        data[7] = ri;
        data[8] = shi;
        data[9] = fen;
        data[10] = miao;
        // 校验位
        data[11] = data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]^data[9]^data[10];
        LogUtils.info("Nutrition365", data[4]*256 + data[5]+"年"+data[6]+"月"+data[7]+"日"+data[8]+"时"+data[9]+"分"+data[10]+"秒");
        return ByteUtils.toBytes(data);
    }

    /**
     * Frames under 4 bytes or unlisted codes give an empty string. Codes above 0x7F need a byte
     * cast because Java bytes are signed: (byte)0x80 is -128.
     */
    public static String parseStatus(byte[] data) {
        String result = "";
        if (data.length < 4)
            return result;
        if (data[3] == 2) {
            result += "血液已滴入";
        } else if (data[3] == 3) {
            result += "传送CODE代码";
        } else if (data[3] == 4)
            result += "错误提示";
        else if (data[3] == 5)
            result += "拔出试纸/关机";
        else if (data[3] == 6)
            result += "传送测试数据:" + formatTestData(data);
        else if (data[3] == 22)
            result += "已全部传送";
        else if (data[3] == 7)
            result += "时间同步请求";
        else if (data[3] == 8)
            result += "握手请求";
        else if (data[3] == (byte)0x80)
            result += "握手应答";
        else if(data[3] == (byte) 0x70)
            result += "同步时间数据";
        else if(data[3] == (byte)0x60)
            result += "传送当前数据请求";
        else if(data[3] == (byte)0x61)
            result += "传送下一条数据请求";

        return result;
    }

    /**
     * Year is big-endian in bytes 4 and 5, masked to 16 bits; month and day are zero-padded, so 7
     * gives "07". With no length check, short frames throw.
     */
    public static String parseDate(byte[] data) {
        String year = ""
                + ((((data[4] << 8) & 0xFFFF) + (data[5] & 0xFF)));
        String yue = (data[6] & 0xFF) + "";
        String ri = (data[7] & 0xFF) + "";
        yue = yue.length() == 1 ? "0" + yue : yue;
        ri = ri.length() == 1 ? "0" + ri : ri;
        return year + "-" + yue + "-" + ri;
    }

    /**
     * Values below 10 get a leading zero, so 9, 5 and 0 give 09:05:00.
     */
    public static String parseTime(byte[] data) {
        if (data.length < 11)
            return "";

        String hour = (data[8] & 0xFF) + "";
        String fen = (data[9] & 0xFF) + "";
        String miao = (data[10] & 0xFF) + "";

        String result = "" + (data[8] < 10 ? "0" + data[8] : data[8]) + ":" + (data[9] < 10 ? "0" + data[9] : data[9]) + ":" + (data[10] < 10 ? "0" + data[10] : data[10]);
        return result;
    }

    public static String parseMealType(byte[] data) {
        String result = "";
        if (data.length < 14)
            return result;
        if (data[13] == 0)
            result += "餐前";
        else if (data[13] == 1)
            result += "餐后";
        return result;
    }

    /**
     * Hex characters 22 to 25 are bytes 11 and 12 at two characters per byte, read as one unsigned
     * value and divided by 10: 00 5A gives "9.0".
     */
    public static String parseGlucose(byte[] data) {
        //由于产生负数，这里对负数进行处理
        String result = ByteUtils.bytesToHexString(data);
        return Integer.parseInt(result.substring(22, 26), 16) / (float) 10 + "";
    }

    /**
     * int在first的低八位，second在int里偏移八位，third偏移16位，fourth偏移24位
     */
    public static int readIntLittleEndian(byte[] b, int offset) {

        return b[offset] & 0x00ff | b[offset + 1] << 8 & 0xff00 | b[offset + 2] << 16 & 0xff0000
                | b[offset + 3] << 24 & 0xff000000;
    }

    /**
     * Any byte 3 other than 6 gives the error label. The reading is byte 12 alone when byte 11 is
     * zero, else bytes 11 and 12 as one value, divided by 10: 01 2C gives 30.0.
     */
    public static String formatTestData(byte[] data) {
        String result = "";
        if (data[3] != 6) {
            result = "数据有误";
            return result;
        } else {
            result += "" + ((data[4] & 0xff) * 256 + (data[5] & 0xff)) + "年" + data[6] + "月" + data[7] +
                    "日 " + data[8] + ":" + data[9] + ":" + data[10]
                    + ", 测试结果为：";
            if (data[11] == 0) {
                //0XFF
                result += (data[12] & 0xff) / (float) 10 + "mmol/L" + " ";
            } else {
                //0XFF + 0XFF
                result += (((data[11] & 0xff) * 256 + (data[12] & 0xff)) / (float) 10 + "mmol/L" + " ");
            }
            result += data[13] == 0 ? "餐前" + " " :
                    data[13] == 1 ? "餐后" + " " : "餐标" + " ";
            // String concatenation joins bytes 14 and 15 as two decimals, so 1 and 2 read 12.
            result += "CODE编号：" + data[14] + data[15];

        }

        return result;
    }
}
