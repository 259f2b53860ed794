/*
 * Defines the schema of userTable, one row per app user, holding the required appId, appSecret,
 * appUserId and userToken strings.
 */
package cn.lorvezo.dingbox.modle.db;

import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class UserTable implements BaseColumns{
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "userTable(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "appId TEXT NOT NULL," +
            "appSecret TEXT NOT NULL," +
            "appUserId TEXT NOT NULL," +
            "userToken TEXT NOT NULL" +
            ")";
}
