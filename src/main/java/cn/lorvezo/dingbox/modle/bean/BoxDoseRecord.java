/*
 * Turns one hexadecimal dose record read from the box into an object with plan and actual times,
 * status and sync status. The constructor is private, so parseRecord is the only way to create
 * one. parseRecord cuts the string into fixed-width fields and converts seconds to milliseconds,
 * and the constructor then formats both times as readable strings. Drug name and dosage start null
 * and are filled in later through their setters.
 */
package cn.lorvezo.dingbox.modle.bean;

import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BoxDoseRecord {
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;
    private int id;
    private long planTime;      //计划服药时间
    private long actualTime;    //实际服药时间
    private String planTimeString; //构造函数构建
    private String actualTimeString; //构造函数构建
    private String drugName; //药名，初始化构造时无法赋值，通过方法插入
    private String dosage; //剂量，初始化构造时无法赋值，通过方法插入
    private int status;
    /**
     * Parsed from the last two hex characters; it has no getter and appears only in toString.
     */
    private int syncStatus;     //上报状态

    public int getId() {
        return id;
    }

    public String getPlanTimeString() {
        return planTimeString;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getActualTimeString() {
        return actualTimeString;
    }

    public int getStatus() {
        return status;
    }

    private BoxDoseRecord(int id, long planTime, long actualTime, int status, int syncStatus) {
        this.id = id;
        this.planTime = planTime;
        this.actualTime = actualTime;
        this.status = status;
        this.syncStatus = syncStatus;
        // Both strings use DATE_FORMAT and so follow the device's default time zone; an actual
        // time of 0 is formatted as the epoch in that zone.
        this.planTimeString = DATE_FORMAT.format(new Date(planTime));
        this.actualTimeString = DATE_FORMAT.format(new Date(actualTime));
    }

    //十六进制记录: id(8位), 计划时间(8位, 秒), 实际时间(8位, 秒), 状态(2位), 上报状态(2位)
    public static BoxDoseRecord parseRecord(String drugRecord) {
        // The input needs at least 28 characters, or substring throws
        // StringIndexOutOfBoundsException; anything past the 28th character is ignored.
        String recordString = drugRecord.substring(0, 8);
        String planRecordString = drugRecord.substring(8, 16);
        String actualRecordString = drugRecord.substring(16, 24);
        String statusString = drugRecord.substring(24, 26);
        String syncStatusString = drugRecord.substring(26, 28);

        int recordId = BLETools.hexToInt(recordString);
        int planTime = BLETools.hexToInt(planRecordString);
        int actualTime = BLETools.hexToInt(actualRecordString);
        int status = BLETools.hexToInt(statusString);
        int syncStatus = BLETools.hexToInt(syncStatusString);

        // Multiplying by 1000L widens to long before the product is taken, so a seconds value of
        // 2,000,000,000 becomes 2,000,000,000,000 ms without overflowing int.
        return new BoxDoseRecord(recordId, planTime * 1000L, actualTime * 1000L, status, syncStatus);
    }

    /**
     * Shared by every record and used only in the constructor; the pattern drops seconds, so two
     * times in the same minute print the same.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public String toString() {
        return "BoxDoseRecord{" +
                "id=" + id +
                ", planTime=" + planTime +
                ", actualTime=" + actualTime +
                ", planTimeString='" + planTimeString + '\'' +
                ", actualTimeString='" + actualTimeString + '\'' +
                ", status=" + status +
                ", syncStatus=" + syncStatus +
                '}';
    }
}
