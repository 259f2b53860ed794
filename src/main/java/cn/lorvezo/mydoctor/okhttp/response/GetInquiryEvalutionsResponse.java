/*
 * Maps one inquiry's evaluation record from JSON through Gson: the numeric ratings land in int
 * fields, while the average score and the comments are kept as text. Missing keys leave the ints
 * at 0 and the strings at null.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetInquiryEvalutionsResponse extends BaseResponse{

    /**
     * This is a String field, so Gson keeps a JSON number such as 4.5 as the text "4.5", and
     * callers must parse it themselves.
     */
    @Expose
    @SerializedName("averageScore")
    private String averageScore;
    @Expose
    @SerializedName("comments")
    private String comments;
    @Expose
    @SerializedName("diagnosisEffect")
    private int diagnosisEffect;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("inquiryId")
    private int inquiryId;

    @Expose
    @SerializedName("serviceAttitude")
    private int serviceAttitude;

    @Expose
    @SerializedName("smoothCommunication")
    private int smoothCommunication;

    @Expose
    @SerializedName("totalScore")
    private int totalScore;

    public String getAverageScore() {
        return averageScore;
    }

    public String getComments() {
        return comments;
    }

    public int getDiagnosisEffect() {
        return diagnosisEffect;
    }

    public int getId() {
        return id;
    }

    /**
     * Links this evaluation to its inquiry; GetTheInquiryIdResponse reads the same inquiryId key
     * as a String instead of an int.
     */
    public int getInquiryId() {
        return inquiryId;
    }

    public int getServiceAttitude() {
        return serviceAttitude;
    }

    public int getSmoothCommunication() {
        return smoothCommunication;
    }
}
