/*
 * Builds the enqueue request: the int setters turn doctor, user package and action values into
 * strings with String.valueOf, so setDoctorId(42) stores "42", while the inquiry, patient and
 * package ids are stored exactly as given. The class declares no getters.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 入队请求实体类
 */
public class ReqQueueRequest {

    @NotProguard
    private String doctorId; //医生 ID

    @NotProguard
    private String userGpkgId; //用户服务包 ID

    @NotProguard
    private String action; //用户发出入队请求，指定不同的入队请求类型

    /**
     * Kept only in source and lists no allowed values, so it marks the action parameter without
     * checking it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface REQQUEUETYPE {}

    public void setInquiryInfoId(String inquiryInfoId) {
        this.inquiryInfoId = inquiryInfoId;
    }

    @NotProguard
    private String inquiryInfoId; //问诊ID

    @NotProguard
    private String patientId; //咨询人就诊卡ID

    @NotProguard
    private String gpkgId; //选中的服务包ID

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = String.valueOf(doctorId);
    }

    public void setUserGpkgId(int userGpkgId) {
        this.userGpkgId = String.valueOf(userGpkgId);
    }

    public void setAction(@REQQUEUETYPE int action) {
        this.action = String.valueOf(action);
    }

    public void setGpkgId(String gpkgId) {
        this.gpkgId = gpkgId;
    }
}
