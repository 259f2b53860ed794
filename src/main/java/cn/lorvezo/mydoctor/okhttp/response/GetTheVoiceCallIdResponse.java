/*
 * Holds the int callId returned for a voice call; it reads 0 when the key is missing.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTheVoiceCallIdResponse extends BaseResponse{

    @Expose
    @SerializedName("callId")
    private int callId;

    public int getCallId() {
        return callId;
    }
}
