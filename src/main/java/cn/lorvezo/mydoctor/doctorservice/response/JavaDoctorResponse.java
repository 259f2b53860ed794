/*
 * Holds one doctor entry parsed by Gson in which every value, including the id, status and counts,
 * is kept as a string. Only getQueueCountValue() converts anything, turning the queue count into
 * an int. The other getters return the raw strings.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class JavaDoctorResponse implements Serializable {

	/**
	 * 医生id
	 */
	@SerializedName(value = "doctorId")
	private String doctorId;

	public String getDoctorId() {
		return doctorId;
	}

	/**
	 * 真实姓名
	 */
	@SerializedName(value = "realName")
	private String realName;

	public String getRealName() {
		return realName;
	}

	/**
	 * 头像
	 */
	@SerializedName(value = "headPic")
	private String headPic;

	public String getHeadPic() {
		return headPic;
	}

	/**
	 * 科室名称
	 */
	@SerializedName(value = "department")
	private String department;

	public String getDepartment() {
		return department;
	}

	/**
	 * 职位
	 */
	@SerializedName(value = "jobTitle")
	private String jobTitle;

	public String getJobTitle() {
		return jobTitle;
	}

	/**
	 * 擅长
	 */
	@SerializedName(value = "specialSkill")
	private String specialSkill;

	public String getSpecialSkill() {
		return specialSkill;
	}

	/**
	 * 医生状态
	 */
	@SerializedName(value = "workStatus")
	private String workStatus;

	/**
	 * Returns the raw string. Unlike DoctorStatusResponse.DoctorStatus, no int conversion or -99
	 * default is applied here.
	 */
	public String getWorkStatus() {
		return workStatus;
	}

	/**
	 * 医生排队人数
	 */
	@SerializedName(value = "queueCount")
	private String queueCount;

	public String getQueueCount() {
		return queueCount;
	}

	/**
	 * A null or empty count gives 0 and "5" gives 5. A non-numeric value such as "n/a" makes
	 * Integer.valueOf throw NumberFormatException. The Integer result is unboxed to int.
	 */
	public int getQueueCountValue() {
		return TextUtils.isEmpty(queueCount) ? 0 : Integer.valueOf(queueCount);
	}

	/**
	 * 叫号状态
	 */
	@SerializedName(value = "theLastCall")
	private String theLastCall;

	public String getTheLastCall() {
		return theLastCall;
	}

	/**
	 * These marker annotations have SOURCE retention, so they do not exist at runtime and cannot
	 * be read through reflection.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DoctorStatus {
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface DOCTOR_LASTCALLTAG {
	}
}
