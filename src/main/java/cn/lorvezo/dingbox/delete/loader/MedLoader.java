/*
 * Loads the records matching the selection field from recordTable and attaches to each the meds
 * found in medTable for its id. The records are appended to the records field that loadData
 * returns. Each record gets its own nested runQuery, so one extra query is issued per record while
 * the outer cursor stays open.
 */
package cn.lorvezo.dingbox.delete.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.task.AbstractModelLoader;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper.QueryAction;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.util.ArrayList;

public class MedLoader extends AbstractModelLoader {

    /**
     * Raw WHERE clause passed to the query as is; null matches every row, and no selection
     * arguments are bound.
     */
    String selection;
    ArrayList<Record> records;
    private Context context;

    public MedLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object loadData() {
        return loadRecords();
    }

    public ArrayList<Record> loadRecords() {
        DingSqlHelper instance = DingSqlHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
        instance.runQuery(writableDatabase, new QueryAction() {
            @Override
            public Cursor query(SQLiteDatabase db) {
                // Every column is fetched, but only _id, status and medTime are copied into each
                // Record.
                Cursor recordTable = db.query("recordTable", null, selection, null, null,
                        null, null);
                if (recordTable.moveToFirst()) {
                    do {
                        Record record = new Record();
                        int recordId = recordTable.getInt(recordTable.getColumnIndex("_id"));
                        record.setId(recordId);
                        int status = recordTable.getInt(recordTable.getColumnIndex("status"));
                        record.setStatus(status);
                        String medTime = recordTable.getString(recordTable.getColumnIndex("medTime"));
                        record.setMedTime(medTime);
                        // Passed the open database directly; the nested cursor is closed by its
                        // own runQuery before the outer loop moves on.
                        ArrayList<Med> meds = loadMeds(instance, db, recordId);
                        record.setMeds(meds);
                        records.add(record);
                    } while (recordTable.moveToNext());
                }
                return recordTable;
            }
        });
        return records;
    }

    /**
     * Returns medTable rows whose _id equals recordId; the id is concatenated into the clause as
     * an integer, so no quoting is needed. An empty result or a failed query yields an empty list.
     */
    final ArrayList<Med> loadMeds(final DingSqlHelper instance, final SQLiteDatabase writableDatabase, final int recordId) {
        final ArrayList<Med> meds = new ArrayList<>();
        instance.runQuery(writableDatabase, new QueryAction() {
            @Override
            public Cursor query(SQLiteDatabase db) {
                Cursor recordTable = db.query("medTable", null, "_id=" + recordId,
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
                // Closed by runQuery after this returns; the Med objects already hold copies of
                // the values.
                return recordTable;
            }
        });
        return meds;
    }
}
