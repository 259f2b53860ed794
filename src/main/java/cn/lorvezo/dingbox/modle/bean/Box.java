/*
 * Holds one pill box's identity, binding and reminder settings. It moves between Android
 * components as a Parcelable and is written to a database row as ContentValues. The Parcel
 * constructor reads fields in exactly the order that writeToParcel writes them, so the two lists
 * must change together, and CREATOR unparcels through that constructor. toContentValues stores
 * only part of the fields and leaves out id, sdkVersion, planId, noticeVoice, timeClick and
 * bindTime.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class Box implements Parcelable {
    /**
     * Parcelled first as a long but not written by toContentValues.
     */
    private long id;
    private String appUserId;
    private String hwProdId;  //硬件 ID
    private String firmwareVersion;
    private String boxName;      //药盒名称
    private String boxAddress;  //药盒蓝牙mac 地址
    private String boxToken;
    /**
     * Has no setter in this class; apart from the default null it gets a value when read from a
     * Parcel.
     */
    private String sdkVersion;
    private String boxVersion;
    private int pid;
    private int vid;
    private int timeClick;
    /**
     * Held as an int and parcelled last, after advancedTime.
     */
    private int bindTime;  //绑定时间的时间戳
    /**
     * The -1 default holds for boxes made with the no-argument constructor; the Parcel constructor
     * replaces it with whatever long was written.
     */
    private long planId = -1;     //药盒绑定的计划id 默认为-1
    private int status;
    private String noticeVoice; //通知语音
    /**
     * Travels through the Parcel as a byte, 1 for true and 0 for false, and is put into
     * ContentValues as a Boolean.
     */
    private boolean audioSwitcher; //语音开关
    private int normalInterval; //每次提醒相隔间隔;
    private int earlyTime; //提前时间
    private int delayTime; //延时时间

    /**
     * Has only a setter, yet it is both parcelled and stored by toContentValues.
     */
    private int advancedTime;

    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;

    /**
     * Leaves strings null, numbers and flags at their defaults and planId at -1, for filling
     * through the setters.
     */
    public Box() {
    }

    /**
     * Reads eight strings and ints in the same positions writeToParcel uses, with planId as a
     * long, audioSwitcher as a byte and the five reminder and bind ints last.
     */
    protected Box(Parcel in) {
        id = in.readLong();
        appUserId = in.readString();
        boxName = in.readString();
        boxAddress = in.readString();
        sdkVersion = in.readString();
        firmwareVersion = in.readString();
        hwProdId = in.readString();
        boxVersion = in.readString();
        pid = in.readInt();
        vid = in.readInt();
        planId = in.readLong();
        boxToken = in.readString();
        noticeVoice = in.readString();
        timeClick = in.readInt();
        status = in.readInt();
        // Any nonzero byte reads as true, which covers the 1 written for true.
        audioSwitcher = in.readByte() != 0;
        normalInterval = in.readInt();
        earlyTime = in.readInt();
        delayTime = in.readInt();
        advancedTime = in.readInt();
        bindTime = in.readInt();
    }

    /**
     * A new field has to be written here and read at the same position in the Parcel constructor;
     * otherwise every later read is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(appUserId);
        dest.writeString(boxName);
        dest.writeString(boxAddress);
        dest.writeString(sdkVersion);
        dest.writeString(firmwareVersion);
        dest.writeString(hwProdId);
        dest.writeString(boxVersion);
        dest.writeInt(pid);
        dest.writeInt(vid);
        dest.writeLong(planId);
        dest.writeString(boxToken);
        dest.writeString(noticeVoice);
        dest.writeInt(timeClick);
        dest.writeInt(status);
        dest.writeByte((byte) (audioSwitcher ? 1 : 0));
        dest.writeInt(normalInterval);
        dest.writeInt(earlyTime);
        dest.writeInt(delayTime);
        dest.writeInt(advancedTime);
        dest.writeInt(bindTime);
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this field for unparcelling; both overrides just pass through to the two
     * helpers below.
     */
    public static final Creator<Box> CREATOR = new Creator<Box>() {
        @Override
        public Box createFromParcel(Parcel in) {
            return createBox(in);
        }

        @Override
        public Box[] newArray(int size) {
            return newBoxArray(size);
        }

        public Box createBox(Parcel in) {
            return new Box(in);
        }

        public Box[] newBoxArray(int size) {
            return new Box[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBoxAddress() {
        return boxAddress;
    }

    public void setBoxAddress(String boxAddress) {
        this.boxAddress = boxAddress;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getHwProdId() {
        return hwProdId;
    }

    public void setHwProdId(String hwProdId) {
        this.hwProdId = hwProdId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * boxVersion has no getter; its value leaves the object only through the Parcel, toString and
     * toContentValues.
     */
    public void setBoxVersion(String boxVersion) {
        this.boxVersion = boxVersion;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getBoxToken() {
        return boxToken;
    }

    public void setBoxToken(String boxToken) {
        this.boxToken = boxToken;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimeClick() {
        return timeClick;
    }

    public void setTimeClick(int timeClick) {
        this.timeClick = timeClick;
    }

    public int getBindTime() {
        return bindTime;
    }

    public void setBindTime(int bindTime) {
        this.bindTime = bindTime;
    }

    public boolean isAudioSwitcher() {
        return audioSwitcher;
    }

    public void setAudioSwitcher(boolean audioSwitcher) {
        this.audioSwitcher = audioSwitcher;
    }

    public void setNormalInterval(int normalInterval) {
        this.normalInterval = normalInterval;
    }

    public void setEarlyTime(int earlyTime) {
        this.earlyTime = earlyTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setAdvancedTime(int advancedTime) {
        this.advancedTime = advancedTime;
    }

    @Override
    public String toString() {
        return "Box{" +
                "id=" + id +
                ", appUserId='" + appUserId + '\'' +
                ", boxName='" + boxName + '\'' +
                ", boxAddress='" + boxAddress + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hwProdId='" + hwProdId + '\'' +
                ", boxVersion='" + boxVersion + '\'' +
                ", pid=" + pid +
                ", vid=" + vid +
                ", planId=" + planId +
                ", boxToken='" + boxToken + '\'' +
                ", noticeVoice='" + noticeVoice + '\'' +
                ", timeClick=" + timeClick +
                ", status=" + status +
                ", audioSwitcher=" + audioSwitcher +
                ", normalInterval=" + normalInterval +
                ", earlyTime=" + earlyTime +
                ", delayTime=" + delayTime +
                ", advancedTime=" + advancedTime +
                ", bindTime=" + bindTime +
                '}';
    }

    /**
     * Keys match the field names; null strings are put as null values, and audioSwitcher is put as
     * a Boolean.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("boxToken", boxToken);
        cv.put("hwProdId", hwProdId);
        cv.put("firmwareVersion", firmwareVersion);
        cv.put("boxVersion", boxVersion);
        cv.put("boxName", boxName);
        cv.put("boxAddress", boxAddress);
        cv.put("appUserId", appUserId);
        cv.put("status", status);
        cv.put("pid", pid);
        cv.put("vid", vid);
        cv.put("audioSwitcher", audioSwitcher);
        cv.put("advancedTime", advancedTime);
        cv.put("normalInterval", normalInterval);
        cv.put("earlyTime", earlyTime);
        cv.put("delayTime", delayTime);
        return cv;
    }
}
