package cn.lorvezo.dingbox.common.code;

public class ByteConvertor {
    /**
     * Converts bytes to a lowercase hex string, or null for null input.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(data.length * 2);

        for (int i = 0; i < data.length; i++) {
            sb.append("0123456789abcdef".charAt((data[i] >> 4) & 0x0F));
            sb.append("0123456789abcdef".charAt(data[i] & 0x0F));
        }
        return sb.toString();
    }
}
