/*
 * Defines the schema of boxItemTable, one row per medicine entry tied to a plan. Each row holds
 * prescription id, offset, total and per-dose counts, day counters, dose times as text, and the
 * offset and length of a custom and a security audio clip. The statement starts with
 * DingSqlHelper.createTablePrefix, so its exact form depends on that constant.
 */
package cn.lorvezo.dingbox.modle.db;

import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class BoxItemTable implements BaseColumns{
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "boxItemTable(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "planId INTEGER NOT NULL," +//药品Id
            "presId INTEGER," +//服务器Id
            "offset INTEGER," +//药品偏移量
            "totalCount INTEGER NOT NULL," +//药品总量
            "medDates INTEGER NOT NULL," +
            "day INTEGER NOT NULL," +
            "count INTEGER NOT NULL," +//单次吃药的数量
            "times TEXT," +//吃药时间
            "customAudioOffset INTEGER," +
            "customAudioLength INTEGER," +
            "securityAudioOffset INTEGER," +
            "securityAudioLength INTEGER" +
            " )";
}
