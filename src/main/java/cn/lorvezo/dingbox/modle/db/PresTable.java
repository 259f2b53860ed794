/*
 * Defines the schema of presTable, one row per prescribed medicine in a plan. join and split pack
 * several strings into one dash-separated value and unpack it again, a form that fits a TEXT
 * column such as times.
 */
package cn.lorvezo.dingbox.modle.db;

import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class PresTable implements BaseColumns{
    // database table
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "presTable(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "planId INTEGER NOT NULL," +
            "presId INTEGER NOT NULL," +//药品服务器ID
            "medName TEXT NOT NULL," +
            "medUnit CHAR(4)," + //服药单位
            "medUnitCount INTEGER," + //服药数量
            "medCondition INTEGER NOT NULL," +//服药情况
            "medDates INTEGER," +//服药时间选择
            "doubleFirst INTEGER NOT NULL," +//是否第一天服2倍药
            "day INTEGER NOT NULL," +//当前天数
            "count INTEGER NOT NULL," +//总天数
            "times TEXT" +//服药时间
            ")";

    /**
     * 使用“-”分割成一个String
     * @param strings 要合并的字符串
     * @return 合并的结果
     */
    public static String join(String[] strings) {
        // Concatenates the elements with a dash only between them: {"08:00", "12:00"} gives
        // "08:00-12:00". A single element gives itself, an empty array gives "", and a null
        // element is appended as the text null.
        String returnString = "";
        for(int i = 0; i < strings.length; i++) {
            returnString += strings[i];
            if(i != (strings.length - 1)) {
                returnString += "-";
            }
        }

        return returnString;
    }
    /**
     * 从使用“-”分割成的String切分出原来多个String
     * @param s 要拆分的字符串
     * @return 拆分的结果
     */
    public static String[] split(String s) {
        // String.split treats the dash as a regular expression and drops trailing empty strings.
        // An element that itself held a dash comes back as two, and "" yields a one-element array
        // holding "".
        return s.split("-");
    }
}
