/*
 * Carries one plan's ids, box address, status and start and end text between screens as a
 * Parcelable, and into the database as ContentValues. The Parcel constructor and writeToParcel
 * must match field for field, since each reads or writes in a fixed order. toContentValues leaves
 * out rowId, so the row id is never written from here.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 计划
 */
public class Plan implements Parcelable {
    private long rowId;
    private long planId;
    private long boxId;
    private String boxAddress;
    private int status;

    private String startTime;
    private String endTime;


    public Plan() {}


    protected Plan(Parcel in) {
        rowId = in.readLong();
        planId = in.readLong();
        boxId = in.readLong();
        boxAddress = in.readString();
        status = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeLong(planId);
        dest.writeLong(boxId);
        dest.writeString(boxAddress);
        dest.writeInt(status);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android finds this field to recreate Plan objects, and PlanCreator calls the protected
     * constructor.
     */
    public static final Creator<Plan> CREATOR = new PlanCreator();


    public long getRowId() {
        return rowId;
    }


    public void setRowId(long rowId) {
        this.rowId = rowId;
    }


    public void setPlanId(long planId) {
        this.planId = planId;
    }


    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }


    public void setBoxAddress(String boxAddress) {
        this.boxAddress = boxAddress;
    }


    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    /**
     * Holds every persisted column except rowId. startTime, endTime and boxAddress go in as given,
     * including null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("planId", planId);
        values.put("boxId", boxId);
        values.put("boxAddress", boxAddress);
        values.put("status", status);
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        return values;
    }
}
