/*
 * Stores push-message records in the pushMsg table. toContentValues copies nine fields of a
 * PushDBModel into same-named columns, and insert2 writes one row through the database obtained
 * from PushDbHelper.
 */
package cn.lorvezo.mydoctor.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PushDB implements BaseColumns {

    private static String TAG = "PushDB";

    private static ContentValues toContentValues(PushDBModel pushDBModel) {
        ContentValues values = new ContentValues();
        values.put("msg_type", pushDBModel.getMsgType());
        values.put("doctor_id", pushDBModel.getDoctorId());
        values.put("user_id", pushDBModel.getUserId());
        values.put("patient_id", pushDBModel.getPatientId());
        values.put("record_id", pushDBModel.getRecordId());
        values.put("is_read", pushDBModel.getIsRead());
        values.put("doctor_name", pushDBModel.getDoctorName());
        values.put("call_time", pushDBModel.getCallTime());
        values.put("doctor_img", pushDBModel.getDoctorImg());

        return values;
    }

    /**
     * The method is synchronized on the class, so concurrent inserts run one at a time. It returns
     * the new row ID, or -1 when SQLiteDatabase.insert fails.
     */
    public static synchronized long insert2(Context context, PushDBModel pushDBModel) {
        SQLiteDatabase db = PushDbHelper.getDatabase(context);
        long justInsertOneDetailId = db.insert("pushMsg", null, toContentValues(pushDBModel));
        return justInsertOneDetailId;
    }
}
