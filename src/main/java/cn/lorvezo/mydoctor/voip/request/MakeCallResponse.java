/*
 * A Gson-mapped reply to a call request. It holds the call and VoIP ids, the call type, the doctor
 * id, a queue count and a list of PickServiceResponse entries.
 */
package cn.lorvezo.mydoctor.voip.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;
import cn.lorvezo.mydoctor.voip.response.PickServiceResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class MakeCallResponse implements Serializable {
    /**
     * callId : 0
     * voipId : string
     */
    @SerializedName(value = "callId")
    private int callId;
    @SerializedName(value = "voipId")
    private String voipId;
    @SerializedName(value = "callType")
    private int callType;
    @SerializedName(value = "doctorId")
    private int doctorId;
    @SerializedName(value = "queueCount")
    private int queueCount;

    /**
     * Gson leaves this null when the key is absent from the JSON.
     */
    @SerializedName(value = "userGpkgs")
    private List<PickServiceResponse> userGpkgs;

    @Override
    public String toString() {
        // Prints every field except queueCount.
        return "MakeCallResponse{" +
                "callId=" + callId +
                ", callType=" + callType +
                ", doctorId=" + doctorId +
                ", voipId='" + voipId + '\'' +
                ", userGpkgs=" + userGpkgs +
                '}';
    }
}
