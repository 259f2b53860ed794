/*
 * Holds one scheduled medicine dose and moves it between three forms: an Android Parcel, a row of
 * the SQLite table "medTable", and a Record built around it. A dose is filled from a Prescription
 * plus a "date time" string and then saved. The save finds the row by medName and recordId, so
 * saving again updates that row instead of adding one. Rows come back through queryList, which
 * builds one Med per cursor row with readFromCursor. The Parcel constructor and writeToParcel must
 * keep the same field order, and copy sets every field on a new object.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.lorvezo.dingbox.common.DateUtils;

import java.util.ArrayList;

public class Med implements Parcelable {
    public static int DOSE_MODE_0 = 0;
    public static int DOSE_MODE_1 = 1;
    public static int DOSE_MODE_2 = 2;
    public static int DOSE_MODE_3 = 3;
    public static int DOSE_MODE_4 = 4;
    public static int DOSE_MODE_5 = 5;


    private int rowId;
    private int recordId;
    private int medId;
    private long planId;
    private long presId;
    /**
     * Position of the matching entry in the prescription's timeSlots, set by fillFromPrescription.
     */
    private int timesBit;
    private String medName;
    private int medUnitCount;
    private String medUnit;
    private int medCondition;
    /**
     * Value returned by DateUtils.parseDateTimeMillis for the full "date time" string given to
     * fillFromPrescription.
     */
    private long timeTag;
    /**
     * The part of the "date time" string after the space.
     */
    private String time;
    /**
     * The part of the "date time" string before the space.
     */
    private String medDate;
    private int day;
    private int count;
    private int status;


    public Med() {}


    /**
     * Reads fields in exactly the order writeToParcel writes them, with status before day and
     * count. Changing the order on one side alone shifts every later value.
     */
    protected Med(Parcel in) {
        rowId = in.readInt();
        recordId = in.readInt();
        medId = in.readInt();
        planId = in.readLong();
        presId = in.readLong();
        timesBit = in.readInt();
        medName = in.readString();
        medUnitCount = in.readInt();
        medUnit = in.readString();
        medCondition = in.readInt();
        timeTag = in.readLong();
        time = in.readString();
        medDate = in.readString();
        status = in.readInt();
        day = in.readInt();
        count = in.readInt();
    }


    /**
     * Any field added here must be written and read at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowId);
        dest.writeInt(recordId);
        dest.writeInt(medId);
        dest.writeLong(planId);
        dest.writeLong(presId);
        dest.writeInt(timesBit);
        dest.writeString(medName);
        dest.writeInt(medUnitCount);
        dest.writeString(medUnit);
        dest.writeInt(medCondition);
        dest.writeLong(timeTag);
        dest.writeString(time);
        dest.writeString(medDate);
        dest.writeInt(status);
        dest.writeInt(day);
        dest.writeInt(count);
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android finds this public static field to rebuild Med objects from a Parcel, and MedCreator
     * calls the protected constructor.
     */
    public static final Creator<Med> CREATOR = new MedCreator();


    public int getRowId() {
        return rowId;
    }


    public void setRowId(int rowId) {
        this.rowId = rowId;
    }


    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }


    public void setMedId(int medId) {
        this.medId = medId;
    }


    public long getPlanId() {
        return planId;
    }


    public void setPlanId(long planId) {
        this.planId = planId;
    }


    public String getMedName() {
        return medName;
    }


    public void setMedName(String medName) {
        this.medName = medName;
    }


    public int getMedUnitCount() {
        return medUnitCount;
    }


    public void setMedUnitCount(int medUnitCount) {
        this.medUnitCount = medUnitCount;
    }


    public String getMedUnit() {
        return medUnit;
    }


    public void setMedUnit(String medUnit) {
        this.medUnit = medUnit;
    }


    public int getMedCondition() {
        return medCondition;
    }


    public void setMedCondition(int medCondition) {
        this.medCondition = medCondition;
    }


    public String getTime() {
        return time;
    }


    public void setTime(String time) {
        this.time = time;
    }


    public long getTimeTag() {
        return timeTag;
    }


    public void setTimeTag(long time) {
        this.timeTag = time;
    }


    public String getMedDate() {
        return medDate;
    }


    public void setMedDate(String medDate) {
        this.medDate = medDate;
    }


    public long getPresId() {
        return presId;
    }


    public void setPresId(long presId) {
        this.presId = presId;
    }


    public int getTimesBit() {
        return timesBit;
    }


    public void setTimesBit(int timesBit) {
        this.timesBit = timesBit;
    }


    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setDay(int day) {
        this.day = day;
    }


    public int getCount() {
        return count;
    }


    public void setCount(int count) {
        this.count = count;
    }


    /**
     * Fills this object from the cursor's current row and returns it for chaining. The cursor must
     * already sit on a row and hold every column named here, because getColumnIndex returns -1 for
     * a missing name and the read then fails.
     */
    public Med readFromCursor(Cursor cursor) {
        setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
        setRecordId(cursor.getInt(cursor.getColumnIndex("recordId")));
        setTimeTag(cursor.getLong(cursor.getColumnIndex("timeTag")));
        setPlanId(cursor.getInt(cursor.getColumnIndex("planId")));
        setMedId(cursor.getInt(cursor.getColumnIndex("medId")));
        setPresId(cursor.getLong(cursor.getColumnIndex("presId")));
        setTimesBit(cursor.getInt(cursor.getColumnIndex("timesBit")));
        setMedName(cursor.getString(cursor.getColumnIndex("medName")));
        setMedUnitCount(cursor.getInt(cursor.getColumnIndex("medUnitCount")));
        setMedUnit(cursor.getString(cursor.getColumnIndex("medUnit")));
        setMedCondition(cursor.getInt(cursor.getColumnIndex("medCondition")));
        setTime(cursor.getString(cursor.getColumnIndex("time")));
        setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        setMedDate(cursor.getString(cursor.getColumnIndex("medDate")));
        setDay(cursor.getInt(cursor.getColumnIndex("day")));
        setCount(cursor.getInt(cursor.getColumnIndex("count")));
        return this;
    }


    /**
     * Returns the medTable rows matching the raw where clause, or all rows when where is null. An
     * empty result gives an empty list, never null. The clause is used as given, with no bound
     * arguments.
     */
    public static ArrayList<Med> queryList(SQLiteDatabase db, String where) {
        ArrayList<Med> medList = new ArrayList<>();
        Cursor cursor = db.query("medTable", null, where, null, null, null, null);
        if ( cursor != null ) {
            if ( cursor.moveToFirst() ) {
                do {
                    Med med = new Med();
                    med.readFromCursor(cursor);
                    medList.add(med);
                } while ( cursor.moveToNext() );
            }
            // Closed on both the empty and the non-empty path once reading is done.
            cursor.close();
        }
        return medList;
    }


    /**
     * Inserts or updates this dose in medTable, keyed by medName and recordId. On a match, the
     * first matching row's _id is reused and that row is updated; otherwise a new row is inserted.
     * _id is never put in values, so the database assigns it on insert.
     */
    public void save(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("recordId", recordId);
        values.put("timeTag", timeTag);
        values.put("planId", planId);
        values.put("presId", presId);
        values.put("timesBit", timesBit);
        values.put("medName", medName);
        values.put("medUnitCount", medUnitCount);
        values.put("medUnit", medUnit);
        values.put("medCondition", medCondition);
        values.put("time", time);
        values.put("status", status);
        values.put("medDate", medDate);
        values.put("day", day);
        values.put("count", count);

        long id;
        String where = "medName = ? and recordId = ?";
        Cursor cursor = db.query("medTable",
                new String[] { "_id" }, where,
                new String[] { String.valueOf(medName), String.valueOf(recordId) }, null, null, null);
        if ( cursor == null || !cursor.moveToFirst() ) {
            if ( cursor != null ) {
                cursor.close();
            }
            // db.insert returns -1 when the row cannot be added, and that value then goes to
            // medId.
            id = db.insert("medTable", null, values);
        } else {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            db.update("medTable", values, "_id = " + id, null);
        }
        // Both paths end with the row id stored in medId; rowId is not changed.
        setMedId((int) id);
    }



    /**
     * Wraps this dose in a Record carrying its time, status, date and plan id. The one-item med
     * list holds this same object rather than a copy, so later changes to this Med show through
     * the Record.
     */
    public Record toRecord() {
        Record record = new Record();
        record.setTimeTag(timeTag);
        record.setMedTime(time);
        record.setStatus(status);
        record.setDate(medDate);
        record.setPlanId(planId);
        ArrayList<Med> meds = new ArrayList<>();
        meds.add(this);
        record.setMeds(meds);
        return record;
    }


    /**
     * 由处方和 "日期 时间" 字符串填充字段
     */
    public Med fillFromPrescription(Prescription prescription, int status, String dateTime) {
        // Copies the dose details, plan id and pres id from the prescription. rowId, recordId and
        // medId keep their current values.
        planId = prescription.getPlanId();
        presId = prescription.getPresId();
        medName = prescription.getMedName();
        medUnitCount = prescription.getMedUnitCount();
        medUnit = prescription.getMedUnit();
        medCondition = prescription.getMedCondition();
        this.status = status;
        day = prescription.getDay();
        count = prescription.getCount();

        // The text before the first space becomes medDate and the next part becomes time. A string
        // with no space throws ArrayIndexOutOfBoundsException when time is read.
        String []dt = dateTime.split(" ");
        medDate = dt[0];
        time = dt[1];
        timeTag = DateUtils.parseDateTimeMillis(dateTime);

        // Finds the time among the prescription's slots. With slots {"08:00:00", "19:00:00"} and
        // time "19:00:00", the loop stops at i = 1 and timesBit becomes 1. If no slot matches,
        // timesBit keeps its previous value, and a null timeSlots array throws.
        String []timeSlots = prescription.getTimeSlots();
        for ( int i = 0 ; i < timeSlots.length ; i++ ) {
            if ( TextUtils.equals(timeSlots[i], dt[1]) ) {
                timesBit = i;
                break;
            }
        }

        return this;
    }


    /**
     * Returns copy() directly instead of calling super.clone(), so Med does not need to implement
     * Cloneable.
     */
    @Override
    public Object clone() {
        return copy();
    }


    /**
     * Builds a new Med with every field set from this one. The String fields refer to the same
     * String objects.
     */
    public Med copy() {
        Med med = new Med();
        med.setRowId(rowId);
        med.setRecordId(recordId);
        med.setMedId(medId);
        med.setPlanId(planId);
        med.setPresId(presId);
        med.setTimesBit(timesBit);
        med.setMedName(medName);
        med.setMedUnitCount(medUnitCount);
        med.setMedUnit(medUnit);
        med.setMedCondition(medCondition);
        med.setTimeTag(timeTag);
        med.setTime(time);
        med.setMedDate(medDate);
        med.setStatus(status);
        med.setDay(day);
        med.setCount(count);
        return med;
    }
}
