/*
 * A Gson-mapped reply holding only a call id and a VoIP id, which toString prints.
 */
package cn.lorvezo.mydoctor.voip.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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

    @Override
    public String toString() {
        return "MakeCallResponse{" +
                "callId=" + callId +
                ", voipId='" + voipId + '\'' +
                '}';
    }
}
