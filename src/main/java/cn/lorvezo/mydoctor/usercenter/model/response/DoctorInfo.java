/*
 * Doctor summary that Gson fills from JSON and that MissedCallItem nests under the key doctor;
 * Lombok @Data generates its accessors.
 */
package cn.lorvezo.mydoctor.usercenter.model.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * missed call doctor基本信息
 *
 */
@Data
public class DoctorInfo {

    @SerializedName(value = "doctorId")
    public int doctorId;

    @SerializedName(value = "realName")
    public String realName;

    @SerializedName(value = "headPic")
    public String headPic;

}
