/*
 * Four string fields mapped by Gson. @Expose only matters when Gson is built with
 * excludeFieldsWithoutExposeAnnotation; otherwise these fields are mapped anyway.
 */
package cn.lorvezo.mydoctor.voip.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@NotProguard
public class VoiceCallStatusResponse {


    /**
     * 呼叫id
     */
    @Expose
    @SerializedName(value = "id")
    private String id;

    /**
     * 呼叫用户id
     */
    @Expose
    @SerializedName(value = "userId")
    private String userId;

    /**
     * 接听医生id
     */
    @Expose
    @SerializedName(value = "doctorId")
    private String doctorId;

    /**
     * 呼叫状态
     */
    @Expose
    @SerializedName(value = "status")
    private String status;


}
