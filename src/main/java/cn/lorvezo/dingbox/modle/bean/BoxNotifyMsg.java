/*
 * Parses a notification string from the box into a type and a time. Only strings starting with
 * 1106 produce a message, and anything else returns null, which callers must check for. The
 * constructor also formats the time for toString.
 */
package cn.lorvezo.dingbox.modle.bean;

import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BoxNotifyMsg {
    private long time;
    private String formatTime;
    private int notifyType;    //通知类型

    public BoxNotifyMsg(int notifyType, long time) {
        this.time = time;
        this.formatTime = DATE_FORMAT.format(new Date(time));
        this.notifyType = notifyType;
    }

    //解析通知信息, 类型 08 不带时间戳, 使用当前时间
    public static BoxNotifyMsg parseNotifyMsg(String msg) {
        BoxNotifyMsg result = null;
        if (msg.startsWith("1106")) {
            String typeStr = msg.substring(4, 6);
            int type = Integer.valueOf(typeStr, 16);
            // Type 08 needs only six characters, while every other type needs at least 14 or
            // substring throws; a type field of 0a gives type 10.
            if (typeStr.equals("08")) {
                result = new BoxNotifyMsg(type, System.currentTimeMillis());
            } else {
                final String timestamp = msg.substring(6, 14);
                // Casting to long before multiplying keeps the millisecond value from overflowing
                // int.
                long time = (long) BLETools.hexToInt(timestamp) * 1000L;
                result = new BoxNotifyMsg(type, time);
            }
        }
        return result;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public long getTime() {
        return time;
    }

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public String toString() {
        return "BoxNotifyMsg{" +
                "notifyType=" + notifyType +
                ", time=" + time +
                ", formatTime='" + formatTime + '\'' +
                '}';
    }
}
