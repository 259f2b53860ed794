/*
 * Gson request body for placing a voice or video call, carrying doctor, user package, package,
 * patient and inquiry IDs.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NotProguard
public class MakeCallRequest {
    /**
     * The type constants are ints but callType is a String, so a caller converts one of them
     * before setting it.
     */
    public static final int CALLTYPE_VOICE = 1;
    public static final int CALLTYPE_VIDEO = 2;

    @SerializedName("callType")
    private String callType;// 1 呼叫 2 视频

    @SerializedName("doctorId")
    private String doctorId;

    @SerializedName("userGpkgId")
    private String userGpkgId;

    @SerializedName("gpkgId")
    private String gpkgId;


    @SerializedName("patientId")
    private String patientId;

    @SerializedName("inquiryInfoId")
    private String inquiryInfoId;

    /**
     * This annotation has source retention only, is dropped after compilation, and is applied to
     * nothing shown here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CALLTYPE {}
}
