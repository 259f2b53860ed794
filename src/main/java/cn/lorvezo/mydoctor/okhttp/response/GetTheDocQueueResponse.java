/*
 * Groups a doctor's queue data: an int binding flag plus two nested objects, queueInfo and
 * voipInfo, which Gson builds from nested JSON objects. Either one is null when its key is
 * missing, so check it before calling getQueueTime or getVoipId.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTheDocQueueResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("isBound")
    private int isBound;
    @Expose
    @SerializedName("queueInfo")
    private GetTheDocQueueTimeResponse queueInfo;
    @Expose
    @SerializedName("voipInfo")
    private GetTheDocVoipIdResponse voipInfo;

    public int getIsBound() {
        return isBound;
    }

    public GetTheDocQueueTimeResponse getQueueInfo() {
        return queueInfo;
    }

    public GetTheDocVoipIdResponse getVoipInfo() {
        return voipInfo;
    }
}
