package cn.lorvezo.mydoctor.code;

public class ByteConvertor {

    /**
     * 字节转小写十六进制字符串,null 返回 null
     */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
