/*
 * Defines the schema of medTable, one row per medicine due within a record. recordId links each
 * row to a recordTable row, and RecordTable.queryRecords loads these rows by matching recordId to
 * a record's _id. timesBit packs dose times as bits, time and medDate hold the dose as text, and
 * day and count track progress through the course.
 */
package cn.lorvezo.dingbox.modle.db;

import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class MedTable implements BaseColumns{
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "medTable(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "recordId INTEGER NOT NULL," +
            "timeTag INTEGER NOT NULL," +//时间
            "planId INTEGER NOT NULL," +
            "medId INTEGER," +//药品Id外键
            "presId INTEGER NOT NULL," +
            "timesBit INTEGER NOT NULL," +//药品服药时间,按bit位
            "medName TEXT NOT NULL," +
            "medUnitCount CHAR(50)," + //服药数量
            "medUnit CHAR(50)," + //服药单位
            "medCondition INTEGER NOT NULL," +//服药情况
            "time TEXT," +//吃药时间
            "status INTEGER NOT NULL," +//是否吃过
            "medDate TEXT," +//吃药日期
            "day INTEGER NOT NULL," +//当前天数
            "count INTEGER NOT NULL" +//总天数
            ")";
}
