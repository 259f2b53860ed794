/*
 * Defines sysTable, which holds a device id string under its own sysId key instead of _id.
 */
package cn.lorvezo.dingbox.modle.db;

import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class SysTable implements BaseColumns{
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "sysTable(sysId INTEGER PRIMARY KEY AUTOINCREMENT ,"
            +"deviceId TEXT);";

}
