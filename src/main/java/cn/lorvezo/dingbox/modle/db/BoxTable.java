/*
 * Defines the schema of boxTable, one row per box owned by an appUserId. Each row holds its name
 * and required address, firmware, product and box versions, pid and vid, token, notice voice and
 * status. It also holds an audio switch and four playback intervals, for normal, early, delayed
 * and multiple doses.
 */
package cn.lorvezo.dingbox.modle.db;

import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class BoxTable implements BaseColumns{
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "boxTable(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "appUserId TEXT NOT NULL," +
            "boxName TEXT NOT NULL," +
            "boxAddress TEXT NOT NULL," +
            "firmwareVersion TEXT," +
            "hwProdId TEXT," +//产品ID
            "boxVersion TEXT," +
            "pid INTEGER," +
            "vid INTEGER," +
            "boxToken TEXT," +
            "noticeVoice TEXT," +
            "status INTEGER NOT NULL," +
            "audioSwitcher INTEGER," +//语音开关
            "normalInterval INTEGER," +//正常吃药播放间隔
            "earlyTime INTEGER," +//提前吃药播放间隔
            "delayTime INTEGER," +//推迟吃药播放间隔
            "advancedTime INTEGER" +//多服药吃药播放间隔
            ")";
}
