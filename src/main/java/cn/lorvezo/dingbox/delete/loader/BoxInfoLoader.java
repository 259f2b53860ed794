/*
 * Reads rows of boxTable into Box objects through DingSqlHelper.runQuery. The columns and
 * selection fields serve as the query's projection and filter, and results are appended to the
 * boxes field, which loadData returns.
 */
package cn.lorvezo.dingbox.delete.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.task.AbstractModelLoader;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper.QueryAction;
import cn.lorvezo.dingbox.modle.bean.Box;

import java.util.ArrayList;

public class BoxInfoLoader extends AbstractModelLoader {
    private Context context;

    public BoxInfoLoader(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Null columns selects every column; null selection selects every row.
     */
    String[] columns;
    String selection;
    ArrayList<Box> boxes;

    @Override
    public Object loadData() {
        return loadBoxes();
    }

    public ArrayList<Box> loadBoxes() {
        DingSqlHelper instance = DingSqlHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
        instance.runQuery(writableDatabase, new QueryAction() {
            @Override
            public Cursor query(SQLiteDatabase db) {
                // Columns are looked up by name, so the projection must include _id, boxName,
                // boxAddress, status and boxVersion.
                Cursor boxTables = db.query("boxTable", columns, selection, null, null, null, null);
                // moveToFirst returns false on an empty result, so no Box is added and the list is
                // returned as it was.
                if(boxTables.moveToFirst()){
                    do{
                        Box box = new Box();
                        int id = boxTables.getInt(boxTables.getColumnIndex("_id"));
                        box.setId(id);
                        String boxName = boxTables.getString(boxTables.getColumnIndex("boxName"));
                        box.setBoxName(boxName);
                        String boxAddress = boxTables.getString(boxTables.getColumnIndex("boxAddress"));
                        box.setBoxAddress(boxAddress);
                        int status = boxTables.getInt(boxTables.getColumnIndex("status"));
                        box.setStatus(status);
                        String boxVersion = boxTables.getString(boxTables.getColumnIndex("boxVersion"));
                        box.setBoxVersion(boxVersion);
                        boxes.add(box);
                    }while(boxTables.moveToNext());
                }
                // Returned only so runQuery can close it; all rows have already been copied out.
                return boxTables;
            }
        });
        return boxes;
    }

}
