/*
 * Maps a recommended doctor with the same fields and JSON keys as GetTheDoctorResponse, including
 * the nested currentUserInfo and subRes, and adds a fluent setter for each field. Gson fills the
 * fields directly by reflection rather than through these setters, so the setters serve code that
 * builds or adjusts an instance by hand, chaining calls such as setId(3).setStatus(1) on one
 * object.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTheRecommendDoctorResponse extends BaseResponse implements Serializable {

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
     * score and totalInquiryCount are text; setScore and setTotalInquiryCount accept any string
     * and do not check that it holds a number.
     */
    @Expose
    @SerializedName("score")
    private String score ;
    @Expose
    @SerializedName("status")
    private int status ;
    /**
     * subRes and currentUserInfo may be null after parsing if their keys are missing, and their
     * setters also accept null.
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


    /**
     * Each setter assigns its argument as given and returns this, so the returned object is the
     * same instance, not a copy, and a null argument is stored without complaint.
     */
    public GetTheRecommendDoctorResponse setCurrentUserInfo(GetTheDoctorCurrentInfoResponse currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
        return this;
    }

    public GetTheRecommendDoctorResponse setDepartment(String department) {
        this.department = department;
        return this;
    }

    public GetTheRecommendDoctorResponse setDepartmentStr(String departmentStr) {
        this.departmentStr = departmentStr;
        return this;
    }

    public GetTheRecommendDoctorResponse setHeadPic(String headPic) {
        this.headPic = headPic;
        return this;
    }

    /**
     * Changing id on an object that other code already holds changes it for every holder of that
     * reference, because no copy is made.
     */
    public GetTheRecommendDoctorResponse setId(int id) {
        this.id = id;
        return this;
    }

    public GetTheRecommendDoctorResponse setIntroduction(String introduction) {
        this.introduction = introduction;
        return this;
    }

    public GetTheRecommendDoctorResponse setIntroductionStr(String introductionStr) {
        this.introductionStr = introductionStr;
        return this;
    }

    public GetTheRecommendDoctorResponse setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
        return this;
    }

    public GetTheRecommendDoctorResponse setPhotoShow(String photoShow) {
        this.photoShow = photoShow;
        return this;
    }

    public GetTheRecommendDoctorResponse setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    public GetTheRecommendDoctorResponse setScore(String score) {
        this.score = score;
        return this;
    }

    /**
     * Any int is accepted; no range is enforced for status.
     */
    public GetTheRecommendDoctorResponse setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Stores the queue object by reference, so later edits to that GetTheDocQueueResponse are
     * visible through getSubRes on this instance.
     */
    public GetTheRecommendDoctorResponse setSubRes(GetTheDocQueueResponse subRes) {
        this.subRes = subRes;
        return this;
    }

    /**
     * Returns this like the other setters, so it can end a chain.
     */
    public GetTheRecommendDoctorResponse setTotalInquiryCount(String totalInquiryCount) {
        this.totalInquiryCount = totalInquiryCount;
        return this;
    }
}
