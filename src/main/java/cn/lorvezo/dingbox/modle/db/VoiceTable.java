/*
 * Defines the schema of voiceTable, whose columns correspond to the Voice bean: server file id,
 * owning prescription id, name, local path, selected flag, length and offset on the box.
 */
package cn.lorvezo.dingbox.modle.db;

import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class VoiceTable implements BaseColumns{
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "voiceTable(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "fileId INTEGER," +//服务器文件ID
            "presId INTEGER," +//对应药品ID
            "name TEXT," +//语音名字
            "localPath TEXT," +//本地路径
            "selected INTEGER," + //是否被选择
            "length INTEGER," +//语音长度
            "offset INTEGER" + //语音在板子上的偏移量
            ")";
}
