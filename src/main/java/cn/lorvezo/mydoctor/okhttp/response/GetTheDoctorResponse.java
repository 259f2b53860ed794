/*
 * Maps a doctor's profile as Gson reads it, with two nested objects: currentUserInfo becomes a
 * GetTheDoctorCurrentInfoResponse, and subRes becomes a GetTheDocQueueResponse that in turn holds
 * queueInfo and voipInfo. Reaching the voip id therefore walks
 * getSubRes().getVoipInfo().getVoipId(), and any level may be null if the server leaves that key
 * out. Several fields are plain strings, so numeric JSON values arrive as text.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTheDoctorResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("currentUserInfo")
    private GetTheDoctorCurrentInfoResponse currentUserInfo;
    @Expose
    @SerializedName("department")
    private String department ;
    @Expose
    @SerializedName("departmentStr")
    private String departmentStr ;
    @Expose
    @SerializedName("headPic")
    private String headPic ;
    @Expose
    @SerializedName("id")
    private int id  ;
    @Expose
    @SerializedName("introduction")
    private String introduction ;
    @Expose
    @SerializedName("introductionStr")
    private String introductionStr ;
    @Expose
    @SerializedName("jobTitle")
    private String jobTitle ;
    @Expose
    @SerializedName("photoShow")
    private String photoShow ;
    @Expose
    @SerializedName("realName")
    private String realName ;
    /**
     * score and totalInquiryCount are Strings, so a JSON number such as 120 is kept as "120" and
     * must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("score")
    private String score ;
    @Expose
    @SerializedName("status")
    private int status ;
    /**
     * Reuses GetTheDocQueueResponse from the queue endpoint, so isBound can appear both here and
     * inside currentUserInfo, and each copy is read on its own.
     */
    @Expose
    @SerializedName("subRes")
    private GetTheDocQueueResponse subRes ;
    @Expose
    @SerializedName("totalInquiryCount")
    private String totalInquiryCount ;

    public GetTheDoctorCurrentInfoResponse getCurrentUserInfo() {
        return currentUserInfo;
    }

    public String getDepartment() {
        return department;
    }

    public String getDepartmentStr() {
        return departmentStr;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIntroductionStr() {
        return introductionStr;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPhotoShow() {
        return photoShow;
    }

    public String getRealName() {
        return realName;
    }

    public String getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public GetTheDocQueueResponse getSubRes() {
        return subRes;
    }

    public String getTotalInquiryCount() {
        return totalInquiryCount;
    }

}
