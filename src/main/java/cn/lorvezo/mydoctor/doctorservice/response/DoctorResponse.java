/*
 * Holds one doctor's entry as parsed by Gson from JSON, each field bound to the key in its
 * @SerializedName, with Lombok generating getters, equals, hashCode and toString. The id, status,
 * queue count, call status and button status arrive here as ints rather than strings.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The JSON key theLastCallTime fills the field lastInquiryTime, so the generated getter is
 * getLastInquiryTime() and not a name that matches the key.
 */
@Getter
@EqualsAndHashCode
@ToString
public class DoctorResponse implements Serializable {

    /**
     * 医生id
     */
    @SerializedName(value = "doctorId")
    private int doctorId;

    /**
     * 真实姓名
     */
    @SerializedName(value = "realName")
    private String realName;

    /**
     * 头像
     */
    @SerializedName(value = "headPic")
    private String headPic;

    /**
     * 科室名称
     */
    @SerializedName(value = "department")
    private String department;

    /**
     * 职位
     */
    @SerializedName(value = "jobTitle")
    private String jobTitle;

    /**
     * 擅长
     */
    @SerializedName(value = "specialSkill")
    private String specialSkill;

    /**
     * 医生状态
     */
    @SerializedName(value = "status")
    private int status;

    /**
     * 医生排队人数
     */
    @SerializedName(value = "queueCount")
    private int queueCount;

    /**
     * 叫号状态
     */
    @SerializedName(value = "theLastCall")
    private int theLastCall;

    /**
     * 叫号时间
     */
    @SerializedName(value = "theLastCallTime")
    private String lastInquiryTime;

    /**
     * 按钮状态
     */
    @SerializedName(value = "buttonStatus")
    private int buttonStatus;

    /**
     * These marker annotations have no members and SOURCE retention, so they are discarded at
     * compile time and change nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DoctorStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DOCTOR_LASTCALLTAG {
    }
}
