/*
 * Defines the schema of recordTable (one row per dose time on a date for a plan) and loads records
 * together with their medicines. queryRecords runs one query for the records, then one
 * Med.queryList per record. It keeps only records that have at least one linked medTable row.
 */
package cn.lorvezo.dingbox.modle.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.util.ArrayList;

public class RecordTable implements BaseColumns{
    public static final String CREATE_SQL = DingSqlHelper.createTablePrefix +
            "recordTable(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "medTime TEXT NOT NULL," + //吃药时间点
            "timeTag INTEGER NOT NULL," +
            "status INTEGER NOT NULL," +
            "planId INTEGER NOT NULL," +
            "date TEXT NOT NULL," +//服药日期
            "serverId INTEGER" +
            ")";

    /**
     * selection is a raw WHERE clause with no bound arguments, and null returns every row. A
     * record is added only after its meds are attached, so one with no medTable rows is left out.
     * An empty table or no match gives an empty list.
     */
    public static ArrayList<Record> queryRecords(SQLiteDatabase db, String selection) {
        ArrayList<Record> result = new ArrayList<>();
        Cursor cursor = db.query("recordTable", null, selection,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Record record = new Record();
                int _id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                record.setId(_id);
                record.setPlanId((long) cursor.getInt(cursor.getColumnIndex("planId")));
                record.setTimeTag(cursor.getLong(cursor.getColumnIndex("timeTag")));
                record.setMedTime(cursor.getString(cursor.getColumnIndex("medTime")));
                record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                record.setDate(cursor.getString(cursor.getColumnIndex("date")));
                ArrayList<Med> medList = Med.queryList(db, "recordId=" + _id);
                if (medList.size() > 0) {
                    record.setMeds(medList);
                    result.add(record);
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not any row matched.
        cursor.close();
        return result;
    }
}
