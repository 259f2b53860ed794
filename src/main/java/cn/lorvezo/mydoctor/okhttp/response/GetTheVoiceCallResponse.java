/*
 * Maps a voice call record with ids for the call, the doctor and the user plus an int status, all
 * read by Gson into ints that default to 0.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTheVoiceCallResponse extends BaseResponse {
    @Expose
    @SerializedName("doctorId")
    private int doctorId;
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("status")
    private int status;


    public int getDoctorId() {
        return doctorId;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Declared after the getters; field order does not affect how Gson matches JSON keys.
     */
    @Expose
    @SerializedName("userId")
    private int userId;


}
