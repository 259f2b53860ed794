/*
 * Carries four int counters and flags, nested under currentUserInfo in both GetTheDoctorResponse
 * and GetTheRecommendDoctorResponse. Each is read as a JSON number: a missing key gives 0, and a
 * JSON boolean in its place makes Gson fail to parse the int.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTheDoctorCurrentInfoResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("inquiryCount")
    private int inquiryCount ;
    @Expose
    @SerializedName("isBound")
    private int isBound ;
    @Expose
    @SerializedName("isLocked")
    private int isLocked ;
    @Expose
    @SerializedName("isQueued")
    private int isQueued ;

    public int getInquiryCount() {
        return inquiryCount;
    }

    public int getIsBound() {
        return isBound;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public int getIsQueued() {
        return isQueued;
    }

}
