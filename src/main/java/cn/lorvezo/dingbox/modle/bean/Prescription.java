/*
 * Describes one medicine prescription and converts it between a Parcel, a database row (through
 * ContentValues and a Cursor) and the Med doses that Med.fillFromPrescription builds from it. Dose
 * times exist in two forms: times, the stored text, and timeSlots, the array split from that text
 * when a row is read. New instances start with medDates 3, day 1 and count 3. voice is carried
 * neither in the Parcel nor in the ContentValues, so an object rebuilt from a Parcel, or created
 * fresh and filled from a row, has a null voice.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import cn.lorvezo.dingbox.modle.db.PresTable;

/**
 * 处方，可由 Med 按时段引用
 */
public class Prescription implements Parcelable {
    private long rowId;
    private long planId;
    private int presId;
    private long timeTag;
    private String medName; // 药品名称
    private int medUnitCount;
    private String medUnit; // 单位
    private int medCondition;
    private int medDates = 3;
    private int day = 1;
    private int count = 3;
    private int doubleFirst;
    private String []timeSlots;
    private String []lastTimes;
    private Voice voice;
    private String times;


    public Prescription() {}


    /**
     * Must read in exactly the order writeToParcel writes; moving one field on either side shifts
     * every later value.
     */
    protected Prescription(Parcel in) {
        rowId = in.readLong();
        planId = in.readLong();
        presId = in.readInt();
        timeTag = in.readLong();
        medName = in.readString();
        medUnitCount = in.readInt();
        medUnit = in.readString();
        medCondition = in.readInt();
        medDates = in.readInt();
        doubleFirst = in.readInt();
        day = in.readInt();
        count = in.readInt();
        times = in.readString();
        // createStringArray returns null when writeStringArray was given a null array, so both
        // arrays survive as null.
        timeSlots = in.createStringArray();
        lastTimes = in.createStringArray();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeLong(planId);
        dest.writeInt(presId);
        dest.writeLong(timeTag);
        dest.writeString(medName);
        dest.writeInt(medUnitCount);
        dest.writeString(medUnit);
        dest.writeInt(medCondition);
        dest.writeInt(medDates);
        dest.writeInt(doubleFirst);
        dest.writeInt(day);
        dest.writeInt(count);
        dest.writeString(times);
        dest.writeStringArray(timeSlots);
        dest.writeStringArray(lastTimes);
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android finds this field to recreate Prescription objects through the protected constructor.
     */
    public static final Creator<Prescription> CREATOR = new PrescriptionCreator();


    public long getRowId() {
        return rowId;
    }


    public void setRowId(long rowId) {
        this.rowId = rowId;
    }


    public long getPlanId() {
        return planId;
    }


    public void setPlanId(long planId) {
        this.planId = planId;
    }


    public int getPresId() {
        return presId;
    }


    public void setPresId(int presId) {
        this.presId = presId;
    }


    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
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


    public int getDay() {
        return day;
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


    public int getMedDates() {
        return medDates;
    }


    public void setMedDates(int medDates) {
        this.medDates = medDates;
    }


    public int getDoubleFirst() {
        return doubleFirst;
    }


    public void setDoubleFirst(int doubleFirst) {
        this.doubleFirst = doubleFirst;
    }


    public String getTimes() {
        return times;
    }


    public void setTimes(String times) {
        this.times = times;
    }


    public Voice getVoice() {
        return voice;
    }


    public void setVoice(Voice voice) {
        this.voice = voice;
    }


    public String[] getTimeSlots() {
        return timeSlots;
    }


    public void setTimeSlots(String[] timeSlots) {
        this.timeSlots = timeSlots;
    }


    public String[] getLastTimes() {
        return lastTimes;
    }


    public void setLastTimes(String[] lastTimes) {
        this.lastTimes = lastTimes;
    }


    /**
     * Writes the columns that readFromCursor reads back, keeping dose times only as the times
     * text. rowId, timeTag, timeSlots, lastTimes and voice are not stored, so changing timeSlots
     * alone changes nothing in the database.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("planId", planId);
        values.put("presId", presId);
        values.put("medName", medName);
        values.put("medUnit", medUnit);
        values.put("medUnitCount", medUnitCount);
        values.put("medCondition", medCondition);
        values.put("medDates", medDates);
        values.put("doubleFirst", doubleFirst);
        values.put("times", times);
        values.put("day", day);
        values.put("count", count);
        return values;
    }


    /**
     * Overwrites the stored fields from the cursor's current row and returns this for chaining.
     * timeTag and voice are not read and keep their current values.
     */
    public Prescription readFromCursor(Cursor cursor) {
        rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        planId = cursor.getLong(cursor.getColumnIndex("planId"));
        presId = cursor.getInt(cursor.getColumnIndex("presId"));
        medName = cursor.getString(cursor.getColumnIndex("medName"));
        medUnitCount = cursor.getInt(cursor.getColumnIndex("medUnitCount"));
        medUnit = cursor.getString(cursor.getColumnIndex("medUnit"));
        medCondition = cursor.getInt(cursor.getColumnIndex("medCondition"));
        medDates = cursor.getInt(cursor.getColumnIndex("medDates"));
        doubleFirst = cursor.getInt(cursor.getColumnIndex("doubleFirst"));
        day = cursor.getInt(cursor.getColumnIndex("day"));
        count = cursor.getInt(cursor.getColumnIndex("count"));

        // The times field and timeSlots are set from the stored "times" text; lastTimes keeps
        // its current value. When the column is null, timeSlots is left as it was.
        times = cursor.getString(cursor.getColumnIndex("times"));
        if ( times != null ) {
            setTimeSlots(PresTable.split(times));
        }

        return this;
    }
}
