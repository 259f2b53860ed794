/*
 * Converts between epoch milliseconds, date and time strings and "HH:mm" durations using fixed
 * SimpleDateFormat patterns in the device's default time zone. Each call builds its own formatter,
 * so calls share no formatter state.
 */
package cn.lorvezo.dingbox.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String formatDateFromMillis(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        String toDate = sdf.format(date);
        return toDate;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" text. On a ParseException the trace is printed and 0 is returned,
     * which is the same value as the epoch instant.
     */
    public static long parseDateTimeMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long ms = 0;
        try {
            ms = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ms;
    }

    /**
     * Joins the two parts with one space, so date must be "yyyy-MM-dd" and time "HH:mm", e.g.
     * "2020-01-05" and "08:30".
     */
    public static long parseDateAndTimeMillis(String date,String time){
        return parseDateTimeMillis(date+" "+time);
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Reads "H:mm" text as hours and minutes, and anything after a second colon is ignored, e.g.
     * "01:30:15" gives 3600 + 1800 = 5400. Text without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int parseDurationSeconds(String duration) {
        String[] arr = duration.split(":");
        int min = Integer.parseInt(arr[1]);
        int hr = Integer.parseInt(arr[0]);
        int seconds = 0;
        seconds += hr * 60 * 60;
        seconds += min * 60;
        return seconds;
    }

    /**
     * Drops leftover seconds and pads each part to two digits. For example, 3725 is 62 minutes,
     * giving "01:02". Hours never wrap, so 360000 gives "100:00".
     */
    public static String formatDuration(int seconds) {
        int second = 0; // 秒
        int minute = 0; // 分钟
        int hour = 0; // 小时
        second = seconds;
        second = second / 60; // 除以60得到分钟
        minute = second % 60; // 除以60后取余还是60以内的数字，表示分钟
        String mi = String.valueOf(minute);

        if (mi.length() < 2) {
            mi = "0" + mi; // 如果是个位数，前面加0
        }

        second = second / 60; // 分钟除以60得到小时
        hour = second; // 这个就是小时
        String hr = String.valueOf(hour);

        if (hr.length() < 2) {
            hr = "0" + hr; // 如果是个位数，前面加0
        }
        String res = hr + ":" + mi;
        return res;
    }

    public static String formatCalendarDate(Calendar c){
        int y = c.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1.
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DATE);
        String month = m < 10 ? "0" + m : "" + m;
        String day = d < 10 ? "0" + d : "" + d;
        return String.format("%1$d-%2$s-%3$s", y, month, day);
    }

}
