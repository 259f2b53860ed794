/*
 * Static helpers that turn byte counts and second counts into short display strings and parse a
 * fixed date-time text into epoch milliseconds.
 */
package cn.lorvezo.mydoctor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FormatUtils
{
    /**
     * 格式化文件大小展示
     */
    public static String formatFileSize(Long fileS)
    {
        String fileSizeString = "";
        // Units step by 1024 and integer division truncates, so 1536 gives "1KB" and 1048575 gives
        // "1023KB". A negative size matches no branch and returns an empty string.
        if (fileS >= 0 && fileS < 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS >= 1024 && fileS < 1048576) {
            fileSizeString = Long.toString(fileS / 1024) + "KB";
        } else if (fileS >= 1048576 && fileS < 1073741824) {
            fileSizeString = Long.toString(fileS / 1048576) + "MB";
        } else if (fileS >= 1073741824) {
            fileSizeString = Long.toString(fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 格式化时间秒
     */
    public static String formatDuration(int duration)
    {
        StringBuilder builder = new StringBuilder();
        // Zero parts are dropped: 125 gives "2分5秒", 120 gives "2分", and 0 or a negative value
        // gives an empty string.
        int min = duration / 60;
        if (min > 0) {
            builder.append(min).append("分");
        }

        int sec = duration % 60;
        if (sec > 0) {
            builder.append(sec).append("秒");
        }

        return builder.toString();
    }

    /**
     * 解析时间到毫秒，从yyyy-mm-dd hh:mm:ss格式
     *
     * @param sTime yyyy-mm-dd hh:mm:ss格式的时间字符串
     * @return 毫秒
     */
    public static long parseDateTime(String sTime)
    {
        SimpleDateFormat sdf            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long             recordDateLong = 0;
        try {
            // The text is parsed in the default time zone, and unparseable text leaves the result
            // at 0.
            recordDateLong = sdf.parse(sTime).getTime();
        } catch (ParseException e) {
        }
        return recordDateLong;
    }

}
