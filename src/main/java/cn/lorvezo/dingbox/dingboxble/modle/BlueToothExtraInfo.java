/*
 * Turns raw BLE advertisement bytes into an uppercase hex string and slices fixed two-character
 * fields out of it, one byte per field except the twelve-character MAC. The constructor does all
 * the parsing, and the getters return what it stored. Every parsed field stays null when the hex
 * string is 34 characters or shorter, that is, at most 17 bytes.
 */
package cn.lorvezo.dingbox.dingboxble.modle;

import java.util.Locale;

/**
 * Fields parsed from a box's BLE scan record.
 */

public class BlueToothExtraInfo {

    String pid;
    String vid;
    String firmwareVersion;
    String protocolVersion;
    String hardwareVersion;
    String macAddress;
    String scanRecord;
    String isBinding;

    public BlueToothExtraInfo(byte[] scanRecord){
        this.scanRecord = bytesToHex(scanRecord);
        // Hex length is always even, so passing this check means at least 36 characters, or 18
        // bytes. The slices below read up to index 34.
        if(this.scanRecord.length() > 34) {
            // Offsets count hex characters, so 10..12 is byte 5 (zero-based), and the first five
            // bytes are skipped.
            this.pid = this.scanRecord.substring(10, 12);
            this.vid = this.scanRecord.substring(12, 14);
            // Twelve hex characters, bytes 7 to 12, give the six-byte MAC with no separators.
            this.macAddress = this.scanRecord.substring(14, 26);
            this.firmwareVersion = this.scanRecord.substring(26, 28);
            this.protocolVersion = this.scanRecord.substring(28, 30);
            this.hardwareVersion = this.scanRecord.substring(30, 32);
            this.isBinding = this.scanRecord.substring(32, 34);
        }
    }

    public String getPid(){
        return pid;
    }

    public String getVid(){
        return vid;
    }

    public String getFirmwareVersion(){
        return firmwareVersion;
    }

    public String getProtocolVersion(){
        return hardwareVersion;
    }

    /**
     * Masking with 0xFF keeps negative bytes at two digits, and single digits get a leading zero.
     * For example, byte -1 becomes "FF" and 10 becomes "0A". An empty array gives an empty string.
     */
    String bytesToHex(byte[] bytes) {
        String result = "";
        for (byte aByte : bytes) {
            String temp = Integer.toHexString(aByte & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            result += temp.toUpperCase(Locale.CHINA);
        }
        return result;
    }

    @Override
    public String toString() {
        return "BlueToothExtraInfo{" +
                "pid='" + pid + '\'' +
                ", vid='" + vid + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", protocalVersion='" + protocolVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", scanRecode='" + scanRecord + '\'' +
                ", isBinding='" + isBinding + '\'' +
                '}';
    }
}
