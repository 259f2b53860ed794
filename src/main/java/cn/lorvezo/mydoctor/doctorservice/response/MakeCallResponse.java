/*
 * Holds the reply to a call request, with Gson filling each field from the JSON key of the same
 * name. Lombok generates the accessors, and chained accessors make each setter return the object.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class MakeCallResponse implements Serializable {
    @SerializedName("callType")
    private int callType;
    @SerializedName("userGpkgId")
    private int userGpkgId;
    @SerializedName("gpkgId")
    private int gpkgId;
    @SerializedName("voipId")
    private String voipId;
    @SerializedName("queueCount")
    private int queueCount;
    @SerializedName("doctorId")
    private int doctorId;
    @SerializedName("userGpkgs")
    private List<PickServiceResponse> userGpkgs;

    /**
     * Replaces Lombok's toString and prints only callType, doctorId, voipId and the userGpkgs
     * list, leaving out userGpkgId, gpkgId and queueCount.
     */
    @Override
    public String toString() {
        return "MakeCallResponse{, callType=" + callType + ", doctorId=" + doctorId + ", voipId='" + voipId
                + "', userGpkgs=" + userGpkgs + "}";
    }
}
