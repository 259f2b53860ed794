/*
 * Holds the inquiry id as a String, unlike the int inquiryId in GetInquiryEvalutionsResponse, so
 * callers that need a number must parse it.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTheInquiryIdResponse extends BaseResponse{


    @Expose
    @SerializedName("inquiryId")
    private String inquiryId;

    public String getInquiryId() {
        return inquiryId;
    }
}
