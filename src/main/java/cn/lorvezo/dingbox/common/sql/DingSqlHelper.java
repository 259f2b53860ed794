/*
 * Owns the app's single SQLite database file. A lazily built helper creates nine tables from the
 * table classes' CREATE_SQL strings, and when the version is raised it drops and recreates them
 * all. runQuery lets loaders run a query callback and makes sure the cursor it returns is closed
 * afterwards. It swallows any exception, so the caller just sees whatever the callback collected.
 */
package cn.lorvezo.dingbox.common.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lorvezo.dingbox.modle.db.BoxItemTable;
import cn.lorvezo.dingbox.modle.db.BoxTable;
import cn.lorvezo.dingbox.modle.db.MedTable;
import cn.lorvezo.dingbox.modle.db.PlanTable;
import cn.lorvezo.dingbox.modle.db.PresTable;
import cn.lorvezo.dingbox.modle.db.RecordTable;
import cn.lorvezo.dingbox.modle.db.SysTable;
import cn.lorvezo.dingbox.modle.db.UserTable;
import cn.lorvezo.dingbox.modle.db.VoiceTable;

public class DingSqlHelper extends SQLiteOpenHelper {

    /**
     * Shared prefix for building create statements; IF NOT EXISTS makes running such a statement
     * on an existing table a no-op.
     */
    public static String createTablePrefix = "CREATE TABLE IF NOT EXISTS ";
    private static volatile DingSqlHelper instance = null;

    public static DingSqlHelper getInstance(Context context) {
        // Returns null when no instance exists yet and context is null; once the instance is
        // built, later calls ignore the context.
        if (instance == null && context != null) {
            synchronized (DingSqlHelper.class) {
                if (instance == null) {
                    // Holds the application context so the singleton does not keep a short-lived
                    // context such as an activity alive.
                    instance = new DingSqlHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DingSqlHelper(Context context) {
        // Version 1: onUpgrade runs only when this number is raised above the version stored in
        // the file.
        super(context, "dingboxDB.db", null, 1);
    }

    /**
     * 当创建数据库的时候，执行创建表的命令
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserTable.CREATE_SQL);
        db.execSQL(BoxTable.CREATE_SQL);
        db.execSQL(MedTable.CREATE_SQL);
        db.execSQL(PresTable.CREATE_SQL);
        db.execSQL(RecordTable.CREATE_SQL);
        db.execSQL(VoiceTable.CREATE_SQL);
        db.execSQL(BoxItemTable.CREATE_SQL);
        db.execSQL(PlanTable.CREATE_SQL);
        db.execSQL(SysTable.CREATE_SQL);
    }

    /**
     * 更新版本，执行对数据库的更新操作.简单开发中删除全部的表，在重新创建所有的表。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //如果存在User表，就删除
        db.execSQL("DROP TABLE IF EXISTS userTable");
        //如果存在Box表，就删除
        db.execSQL("DROP TABLE IF EXISTS boxTable");
        db.execSQL("DROP TABLE IF EXISTS medTable");
        db.execSQL("DROP TABLE IF EXISTS presTable");
        db.execSQL("DROP TABLE IF EXISTS recordTable");
        db.execSQL("DROP TABLE IF EXISTS voiceTable");
        db.execSQL("DROP TABLE IF EXISTS boxItemTable");
        db.execSQL("DROP TABLE IF EXISTS planTable");
        db.execSQL("DROP TABLE IF EXISTS sysTable");
        //重新创建所有的表
        onCreate(db);
    }

    public void runQuery(SQLiteDatabase db, QueryAction queryAction) {
        Cursor cursor = null;
        try {
            // The callback must read all rows inside query, because the cursor it returns is
            // closed right after; an exception leaves the caller with only what was collected
            // before it.
            cursor = queryAction.query(db);
        }catch (Exception e){
            //查询失败时忽略
        }finally {
            //释放资源
            if(cursor!=null&& !cursor.isClosed()){
                cursor.close();
            }
        }
    }

    public interface QueryAction {
        Cursor query(SQLiteDatabase db);
    }
}
