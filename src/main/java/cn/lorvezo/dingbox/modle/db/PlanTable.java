/*
 * Defines the schema of planTable, one row per medication plan, with a server planId, the required
 * box id and address, a status, text start and end times, and an integer sync time.
 */
package cn.lorvezo.dingbox.modle.db;

import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class PlanTable implements BaseColumns{
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "planTable(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "planId INTEGER," +//服务器药品Id
            "boxId INTEGER NOT NULL," +//板子ID
            "boxAddress TEXT NOT NULL," +//板子地址
            "status INTEGER NOT NULL," +
            "startTime TEXT," +//药品开始时间
            "endTime TEXT," +//药品结束时间
            "syncTime INTEGER" + //同步时间
            ")";
}
