/*
 * Holds the voipId string nested under voipInfo in GetTheDocQueueResponse; it stays null when the
 * JSON omits the key.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTheDocVoipIdResponse extends BaseResponse implements Serializable
{
    @Expose
    @SerializedName("voipId")
    private String voipId;

    public String getVoipId() {
        return voipId;
    }
}
