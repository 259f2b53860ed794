/*
 * Holds one scheduled dosing slot (a plan, a date and a time of day, with its status) and persists
 * it to recordTable. A record is written to and read from a Parcel field by field in the same
 * order. The Med list is not part of the parcel and is attached by RecordTable.queryRecords. save
 * upserts on the date, medTime and planId triple, and valuesFromCursor turns a recordTable row
 * back into values ready to store.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class Record implements Parcelable {
    private int id;
    private long timeTag;
    private String medTime;
    private int status;
    private String date;
    private long planId;
    private ArrayList<Med> meds;

    public Record() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. meds is not read, so a record
     * rebuilt from a Parcel has null meds until setMeds is called.
     */
    Record(Parcel in) {
        id = in.readInt();
        timeTag = in.readLong();
        medTime = in.readString();
        status = in.readInt();
        date = in.readString();
        planId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(timeTag);
        dest.writeString(medTime);
        dest.writeInt(status);
        dest.writeString(date);
        dest.writeLong(planId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getMedTime() {
        return medTime;
    }

    public void setMedTime(String medTime) {
        this.medTime = medTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Med> getMeds() {
        return meds;
    }

    public void setMeds(ArrayList<Med> meds) {
        this.meds = meds;
    }

    public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel source) {
            return new Record(source);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    /**
     * Upserts by date, medTime and planId rather than by id. If a row with that triple exists, the
     * row is overwritten and its _id is returned. Otherwise a new row is inserted and its row id
     * is returned; SQLiteDatabase.insert gives -1 on failure. The id field of this object is
     * neither read nor updated.
     */
    public long save(SQLiteDatabase db) {
        long id;
        ContentValues values = new ContentValues();
        values.put("planId", planId);
        values.put("timeTag", String.valueOf(timeTag));
        values.put("medTime", medTime);
        values.put("status", status);
        values.put("date", date);
        String whereClause = "date = ? and medTime = ? and planId = ?";
        String[] whereArgs = {String.valueOf(date), String.valueOf(medTime), String.valueOf(planId)};
        Cursor cursor = db.query("recordTable", new String[]{"_id"}, whereClause, whereArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            whereClause = BaseColumns._ID + " = " + id;
            db.update("recordTable", values, whereClause, null);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            id = db.insert("recordTable", null, values);
        }
        return id;
    }

    /**
     * Copies the five data columns of the cursor's current row and leaves out _id and serverId, so
     * the result can go to insert or update without carrying the row's key. The cursor must
     * already be positioned on a row.
     */
    public static ContentValues valuesFromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("planId", cursor.getLong(cursor.getColumnIndex("planId")));
        values.put("timeTag", cursor.getLong(cursor.getColumnIndex("timeTag")));
        values.put("medTime", cursor.getString(cursor.getColumnIndex("medTime")));
        values.put("status", cursor.getInt(cursor.getColumnIndex("status")));
        values.put("date", cursor.getString(cursor.getColumnIndex("date")));
        return values;
    }
}
