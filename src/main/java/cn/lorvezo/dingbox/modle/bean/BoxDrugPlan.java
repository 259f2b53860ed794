/*
 * Describes one medication plan entry: its database and API ids, counts, the repeat interval in
 * days, doses per day and up to four daily dose times in seconds. parseTimes converts date strings
 * into those four second values. The database form instead stores a merged times string that has
 * to be supplied separately, so setTimesMerged must be called before toContentValues if the times
 * are to be saved. fromCursor reads the same columns, plus _id, back into ContentValues without
 * building a plan object.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 创建计划或药盒查询计划的一个单元
 */
public class BoxDrugPlan {
    private long planId;    //数据库使用计划id
    private long presId; //api使用计划id
    /**
     * Set through a parameter named recordCount and printed under that name by toString.
     */
    private int totalCount;
    private int medDates;    //已服药天数
    private int loopTime;   //服药间隔（单位：天）
    private int frequency;      //服药次数
    /**
     * Starts at 0 and is neither stored by toContentValues nor read by fromCursor.
     */
    private int customAudioIndex = 0;
    private ArrayList<Integer> times; //每天服药时间(秒)
    private String timesMerged; //数据库使用
    /**
     * Shown in toString but not written to ContentValues.
     */
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getPresId() {
        return presId;
    }

    public void setPresId(long presId) {
        this.presId = presId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int recordCount) {
        this.totalCount = recordCount;
    }

    public void setMedDates(int mdctDays) {
        this.medDates = mdctDays;
    }

    /**
     * Sets loopTime, which is stored under the day key; setCount likewise sets frequency, stored
     * under count.
     */
    public void setDay(int loopTime) {
        this.loopTime = loopTime;
    }

    public int getCount() {
        return frequency;
    }

    public void setCount(int frequency) {
        this.frequency = frequency;
    }

    public int getCustomAudioIndex() {
        return customAudioIndex;
    }

    public void setCustomAudioIndex(int customAudioIndex) {
        this.customAudioIndex = customAudioIndex;
    }

    public ArrayList<Integer> getTimes() {
        return times;
    }

    //设置每天服药的时间戳
    public void parseTimes(String[] times) {
        final ArrayList<Integer> timeStamps = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            timeStamps.add(i < times.length ?
                    (int) (parseDate(times[i]) / 1000) : 0);
        }
        this.times = timeStamps;
    }

    public void setTimes(ArrayList<Integer> timeStamps) {
        this.times = timeStamps;
    }

    public void setTimesMerged(String times) {
        timesMerged = times;
    }

    /**
     * A loop of 2 days gives 48 hours, and a loop of 0 gives 0.
     */
    public int getLoopHours() {   //24小时计算
        return loopTime * 24;
    }

    /**
     * Returns milliseconds since the epoch in the device's default time zone, or 0 when the text
     * does not match DATE_FORMAT, so a result of 0 cannot tell a parse failure from the epoch.
     */
    public long parseDate(String date) {
        try {
            return DATE_FORMAT.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Two-digit year pattern shared by all instances; SimpleDateFormat decides the century for yy
     * relative to the current date.
     */
    static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm");

    /**
     * Stores timesMerged rather than the times list, so the times column stays null until
     * setTimesMerged has been called; id and customAudioIndex are not stored.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("planId", planId);
        cv.put("presId", presId);
        cv.put("totalCount", totalCount);
        cv.put("medDates", medDates);
        cv.put("day", loopTime);
        cv.put("count", frequency);
        cv.put("times", timesMerged);
        return cv;
    }

    /**
     * Copies one row into ContentValues under the keys toContentValues uses, plus _id; the cursor
     * must already be positioned on a row.
     */
    public static ContentValues fromCursor(Cursor cursor) {
        ContentValues cv = new ContentValues();
        cv.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
        cv.put("planId", cursor.getLong(cursor.getColumnIndex("planId")));
        cv.put("presId", cursor.getInt(cursor.getColumnIndex("presId")));
        cv.put("totalCount", cursor.getInt(cursor.getColumnIndex("totalCount")));
        cv.put("medDates", cursor.getInt(cursor.getColumnIndex("medDates")));
        cv.put("day", cursor.getInt(cursor.getColumnIndex("day")));
        cv.put("count", cursor.getInt(cursor.getColumnIndex("count")));
        cv.put("times", cursor.getString(cursor.getColumnIndex("times")));
        return cv;
    }

    @Override
    public String toString() {
        return "BoxDrugPlan{" +
                "id=" + id +
                ", planId=" + planId +
                ", presId=" + presId +
                ", recordCount=" + totalCount +
                ", mdctDays=" + medDates +
                ", loopTime=" + loopTime +
                ", frequency=" + frequency +
                ", customAudioIndex=" + customAudioIndex +
                ", times=" + times +
                ", timesMerged='" + timesMerged + '\'' +
                '}';
    }
}
