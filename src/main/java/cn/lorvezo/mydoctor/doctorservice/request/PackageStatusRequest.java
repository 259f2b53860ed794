/*
 * Gson request body for checking a user's package status before a voice or video call, keyed by
 * doctor and user package ID.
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
public class PackageStatusRequest {
    /**
     * Same values as in MakeCallRequest, again ints that must become Strings to fit callType.
     */
    public static final int CALLTYPE_VOICE = 1;
    public static final int CALLTYPE_VIDEO = 2;

    @SerializedName("callType")
    private String callType;// 1 语音 2 视频

    @SerializedName("doctorId")
    private String doctorId;

    @SerializedName("userGpkgId")
    private String userGpkgId;

    /**
     * This annotation has source retention and no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CALLTYPE {}
}
