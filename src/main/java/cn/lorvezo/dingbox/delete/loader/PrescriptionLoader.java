/*
 * Loads the prescriptions stored in presTable for the plan held in planId and maps each row to a
 * Prescription. loadPrescriptions opens the shared database and delegates to queryPrescriptions.
 * That method builds a fresh list per call, so repeated loads do not pile up results.
 */
package cn.lorvezo.dingbox.delete.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.task.AbstractModelLoader;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper.QueryAction;
import cn.lorvezo.dingbox.modle.bean.Prescription;

import java.util.ArrayList;

public class PrescriptionLoader extends AbstractModelLoader {
    private int planId;
    private Context context;

    public PrescriptionLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object loadData() {
        return loadPrescriptions();
    }

    public ArrayList<Prescription> loadPrescriptions() {
        DingSqlHelper instance = DingSqlHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
        // planId is read once here and passed down, so the query uses the value the field has at
        // this moment.
        return queryPrescriptions(instance, writableDatabase, planId);
    }

    private ArrayList<Prescription> queryPrescriptions(DingSqlHelper instance, SQLiteDatabase writableDatabase, final int planId) {
        final ArrayList<Prescription> prescriptions = new ArrayList<>();
        instance.runQuery(writableDatabase, new QueryAction() {
            @Override
            public Cursor query(SQLiteDatabase db) {
                // planId is an int concatenated into the clause; for example, planId 7 gives
                // planId=7.
                Cursor presTable = db.query("presTable", null, "planId=" + planId,
                        null, null, null, null);
                // A null cursor or an empty result leaves the list empty.
                if (presTable != null && presTable.moveToFirst()) {
                    do {
                        Prescription prescription = new Prescription();
                        // Read back from the row; it shadows the parameter but holds the same
                        // value because of the filter.
                        int planId= presTable.getInt(presTable.getColumnIndex("planId"));
                        prescription.setPlanId((long) planId);
                        String medName = presTable.getString(presTable.getColumnIndex("medName"));
                        prescription.setMedName(medName);
                        String medUnit = presTable.getString(presTable.getColumnIndex("medUnit"));
                        prescription.setMedUnit(medUnit);
                        int day =  presTable.getInt(presTable.getColumnIndex("day"));
                        prescription.setDay(day);
                        int count = presTable.getInt(presTable.getColumnIndex("count"));
                        prescription.setCount(count);
                        int medCondition = presTable.getInt(presTable.getColumnIndex("medCondition"));
                        prescription.setMedCondition(medCondition);
                        prescriptions.add(prescription);
                    } while (presTable.moveToNext());
                }
                // Returned so runQuery can close it after all rows have been copied.
                return presTable;
            }
        });
        // Empty when no rows match or the query throws, since runQuery swallows the exception.
        return prescriptions;
    }
}
