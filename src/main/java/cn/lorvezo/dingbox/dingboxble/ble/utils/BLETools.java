/*
 * Static helpers that turn bytes into hex text and read hex text back as numbers or characters.
 */
package cn.lorvezo.dingbox.dingboxble.ble.utils;

/**
 * 蓝牙数据的十六进制转换
 */
public class BLETools {

    /** 字节转大写十六进制文本,如 {0x11, 0x0a} 为 "110A";null 为 null */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** 十六进制文本按无符号数读出,如 "FF" 为 255 */
    public static int hexToInt(String hex) {
        // Parsed as a long first, so eight hex digits with the top bit set still parse; the cast
        // then gives the matching negative int, as "FFFFFFFF" gives -1.
        return (int) Long.parseLong(hex, 16);
    }

    /** 十六进制文本按字节解成 ASCII 文本,如 "4142" 为 "AB" */
    public static String decodeHex(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
}
