package cn.lorvezo.mydoctor.eval.modle.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * A patient's evaluation of one consultation.
 */
@NotProguard
public class EvalResponse extends BaseResponse<EvalResponse.Eval> {

    /**
     * The ratings are whole numbers 1 to 5, sent as text.
     */
    @Getter
    public static class Eval {
        @SerializedName("diagnosisEffect")
        private String diagnosisEffect;
        @SerializedName("smoothCommunication")
        private String smoothCommunication;
        @SerializedName("serviceAttitude")
        private String serviceAttitude;
        @SerializedName("comments")
        private String comments;
    }
}
