/*
 * Loads the records of one plan within a time window and groups them into DateRecord objects by
 * date. The query fills a flat Record list, and each record also carries the meds looked up in
 * medTable. The loop then cuts that list into runs of equal date strings, one DateRecord per run.
 * planId, startTime and endTime are the inputs, read from fields.
 */
package cn.lorvezo.dingbox.delete.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.lorvezo.dingbox.common.net.task.AbstractModelLoader;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper.QueryAction;
import cn.lorvezo.dingbox.modle.bean.DateRecord;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.util.ArrayList;

public class DateRecordLoader extends AbstractModelLoader {
    int planId;
    long startTime;
    long endTime;
    private Context context;

    public DateRecordLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object loadData() {
        return loadDateRecords();
    }

    public ArrayList<DateRecord> loadDateRecords() {
        DingSqlHelper instance = DingSqlHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
        final ArrayList<Record> records = new ArrayList<>();
        instance.runQuery(writableDatabase, new QueryAction() {
            @Override
            public Cursor query(SQLiteDatabase db) {
                // Both bounds are exclusive: with startTime 100 and endTime 200, a timeTag of 150
                // matches while 100 and 200 do not. planId is bound as an argument, and the times
                // are concatenated in as numbers.
                Cursor recordTable = db.query("recordTable", null, "planId=? and timeTag<" + endTime +
                                " and timeTag>" + startTime, new String[]{String.valueOf(planId)},
                        null, null, null);
                if (recordTable.moveToFirst()) {
                    do {
                        Record record = new Record();
                        int id = recordTable.getInt(recordTable.getColumnIndex("_id"));
                        record.setId(id);
                        // Taken from the field rather than the row; the filter guarantees they are
                        // equal.
                        int planId = DateRecordLoader.this.planId;
                        record.setPlanId((long) planId);
                        long timeTag = recordTable.getLong(recordTable.getColumnIndex("timeTag"));
                        record.setTimeTag(timeTag);
                        String medTime = recordTable.getString(recordTable.getColumnIndex("medTime"));
                        record.setMedTime(medTime);
                        int status = recordTable.getInt(recordTable.getColumnIndex(("status")));
                        record.setStatus(status);
                        String date = recordTable.getString(recordTable.getColumnIndex("date"));
                        record.setDate(date);
                        // Runs a second query on the same database while this cursor is still
                        // open, once per record.
                        ArrayList<Med> meds = loadMeds(instance, db, id);
                        record.setMeds(meds);
                        records.add(record);
                    } while (recordTable.moveToNext());
                }
                return recordTable;
            }
        });
        ArrayList<DateRecord> dates = new ArrayList<>();
        DateRecord dateRecord;
        // The index advances only inside the inner loop, which stops at the first record whose
        // date differs from its predecessor. Dates A, A, B, A give three groups, [A, A], [B] and
        // [A], because only adjacent records are merged and the query sets no ordering.
        // TextUtils.equals treats two null dates as equal; an empty list yields no groups.
        for (int i = 0; i < records.size(); ) {
            dateRecord = new DateRecord();
            ArrayList<Record> records1 = dateRecord.getRecords();
            records1.add(records.get(i));
            for (i = i + 1;
                 i < records.size() &&
                         TextUtils.equals(records.get(i - 1).getDate(),
                                 records.get(i).getDate());
                 ++i) {
                records1.add(records.get(i));
            }
            dates.add(dateRecord);
        }
        return dates;
    }

    /**
     * Selects medTable rows whose _id equals the given value and maps each to a Med; returns an
     * empty list when none match or the query throws.
     */
    final ArrayList<Med> loadMeds(final DingSqlHelper instance, final SQLiteDatabase writableDatabase, final int medId) {
        final ArrayList<Med> meds = new ArrayList<>();
        instance.runQuery(writableDatabase, new QueryAction() {
            @Override
            public Cursor query(SQLiteDatabase db) {
                Cursor recordTable = db.query("medTable", null, "_id=" + medId,
                        null, null, null, null);
                if (recordTable.moveToFirst()) {
                    do {
                        Med med = new Med();
                        int id = recordTable.getInt(recordTable.getColumnIndex("_id"));
                        med.setMedId(id);
                        String medName = recordTable.getString(recordTable.getColumnIndex("medName"));
                        med.setMedName(medName);
                        String time = recordTable.getString(recordTable.getColumnIndex("time"));
                        med.setTime(time);
                        String medUnit = recordTable.getString(recordTable.getColumnIndex("medUnit"));
                        med.setMedUnit(medUnit);
                        int medCondition = recordTable.getInt(recordTable.getColumnIndex("medCondition"));
                        med.setMedCondition(medCondition);
                        meds.add(med);
                    } while (recordTable.moveToNext());
                }
                return recordTable;
            }
        });
        return meds;
    }
}
