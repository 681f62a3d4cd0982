package bluetooth.utils;

/**
 * Byte conversions for the glucose meter's frames.
 */
public class ByteUtils {

    /**
     * Each int keeps its low eight bits: {0xa5, 0x1a} gives the bytes a5 1a.
     */
    public static byte[] toBytes(int[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * Each byte as an unsigned value 0-255.
     */
    public static int[] bytesToInt(byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = bytes[i] & 0xff;
        }
        return values;
    }

    /**
     * Four bytes, high byte first: 2024 gives 00 00 07 e8.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Two uppercase hex digits per byte, one string each: {0x07, 0xe8} gives {"07", "E8"}.
     */
    public static String[] bytesToHexStrings(byte[] bytes) {
        String[] hex = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            hex[i] = String.format("%02X", bytes[i] & 0xff);
        }
        return hex;
    }

    /**
     * All bytes as one uppercase hex string, two digits each: {0x07, 0xe8} gives "07E8".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
