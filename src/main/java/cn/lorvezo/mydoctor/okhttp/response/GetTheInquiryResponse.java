/*
 * Maps one inquiry detail: Gson builds the nested doctor and patient objects and a list of image
 * entries, while the times and text sections stay as strings. Every nested type declared here also
 * implements Serializable, which Java serialization of this object requires.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取咨询单详情返回数据
 */

public class GetTheInquiryResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("diagnosisContent")
    private String diagnosisContent;
    @Expose
    @SerializedName("doctor")
    private GetInquiryDoctorResponse doctor;

    /**
     * startTime and endTime are kept as the raw JSON strings; no date parsing happens here.
     */
    @Expose
    @SerializedName("endTime")
    private String  endTime;
    @Expose
    @SerializedName("id")
    private int id ;

    @Expose
    @SerializedName("illnessState")
    private String illnessState;
    /**
     * Null rather than an empty list when the JSON has no images key; an empty JSON array gives an
     * empty list.
     */
    @Expose
    @SerializedName("images")
    private List<TheInquiryImageResponse> images;

    /**
     * isLike, isRead and status are int codes that default to 0 when absent.
     */
    @Expose
    @SerializedName("isLike")
    private int isLike ;

    @Expose
    @SerializedName("isRead")
    private int isRead ;

    @Expose
    @SerializedName("patient")
    private GetInquiryPatientResponse patient;

    @Expose
    @SerializedName("startTime")
    private String  startTime;
    @Expose
    @SerializedName("status")
    private int status ;
    @Expose
    @SerializedName("treatmentSuggest")
    private String  treatmentSuggest;

    public String getDiagnosisContent() {
        return diagnosisContent;
    }

    public GetInquiryDoctorResponse getDoctor() {
        return doctor;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getIllnessState() {
        return illnessState;
    }

    public List<TheInquiryImageResponse> getImages() {
        return images;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsRead() {
        return isRead;
    }

    public GetInquiryPatientResponse getPatient() {
        return patient;
    }

    public String getStartTime() {
        return startTime;
    }



    public int getStatus() {
        return status;
    }

    public String getTreatmentSuggest() {
        return treatmentSuggest;
    }
}
