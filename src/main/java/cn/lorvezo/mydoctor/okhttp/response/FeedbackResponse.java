/*
 * Holds the id returned for submitted feedback, which Gson reads from the feedbackId key alongside
 * whatever BaseResponse maps.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 意见反馈返回
 */

public class FeedbackResponse  extends BaseResponse implements Serializable {
    @Expose
    @SerializedName("feedbackId")
    private int feedbackId;


    /**
     * Returns 0 when the response carried no feedbackId, because that is the default of an unset
     * int.
     */
    public int getFeedbackId() {
        return feedbackId;
    }
}
