/*
 * Looks up one record in recordTable using the selection field and returns it with only its id
 * filled in.
 */
package cn.lorvezo.dingbox.delete.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.task.AbstractModelLoader;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper.QueryAction;
import cn.lorvezo.dingbox.modle.bean.Record;

public class RecordLoader extends AbstractModelLoader {
    String selection;
    Record record;
    private Context context;

    public RecordLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object loadData() {
        return loadRecord();
    }

    public Record loadRecord() {
        DingSqlHelper instance = DingSqlHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
        instance.runQuery(writableDatabase, new QueryAction() {
            @Override
            public Cursor query(SQLiteDatabase db) {
                Cursor recordTable = db.query("recordTable", null, selection, null, null, null, null);
                // From the initial position, moveToNext lands on the first row; only that row is
                // read, and any further matches are ignored.
                if(recordTable.moveToNext()){
                    record = new Record();
                    int id = recordTable.getInt(recordTable.getColumnIndex("_id"));
                    record.setId(id);
                }
                return recordTable;
            }
        });

        // With no matching row the field is left untouched, so this returns null on a first call
        // or the record from a previous call.
        return record;
    }
}
