/*
 * Holds a box's battery level and last charge time, parsed from a hex response string. parse reads
 * the level from characters 4..6 and the charge time in seconds from character 6 up to the last
 * two characters, then converts the seconds to milliseconds. The constructor formats that time
 * once with the shared DATE_FORMAT in the default time zone.
 */
package cn.lorvezo.dingbox.dingboxble.modle;

import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BoxBatteryInfo {

    private int batteryLevel;
    private long lastChargeTime;
    private String lastChargeFormatTime;

    /**
     * Shared by every instance and gives minute precision in the form year-month-day hour:minute.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BoxBatteryInfo(int batteryLevel, long lastChargeTime){
        this.batteryLevel = batteryLevel;
        this.lastChargeTime = lastChargeTime;
        lastChargeFormatTime = DATE_FORMAT.format(new Date(lastChargeTime));
    }

    public static BoxBatteryInfo parse(String dataString){
        String batteryString = dataString.substring(4,6);
        // Drops the final two characters (one byte). For a 16-character string this takes
        // characters 6..14, which is four bytes of seconds.
        String chargeTimeString = dataString.substring(6,dataString.length()-2);

        int level = BLETools.hexToInt(batteryString);
        // The 1000L factor turns seconds into milliseconds in long arithmetic. For example, a
        // parsed value of 60 seconds gives 60000 ms.
        long time = BLETools.hexToInt(chargeTimeString) * 1000L;

        return new BoxBatteryInfo(level,time);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public long getLastChargeTime() {
        return lastChargeTime;
    }

    public String getLastChargeFormatTime() {
        return lastChargeFormatTime;
    }

    @Override
    public String toString() {
        return "BoxBatteryInfo{" +
                "batteryLevel=" + batteryLevel +
                ", lastChargeTime=" + lastChargeTime +
                ", lastChargeFormatTime='" + lastChargeFormatTime + '\'' +
                '}';
    }
}
