/*
 * Carries the six text values the evaluation screen sends when submitting: the doctor and inquiry
 * ids, three ratings and the comment. The only accessors are setters, so the submit callback fills
 * an instance and hands it to EvalSubmitLoader as the body of submitEvaluation. Ratings arrive as
 * whole numbers in text form.
 */
package cn.lorvezo.mydoctor.eval.modle.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

/**
 * 提交医生评价的网络请求实体类
 */
@NotProguard
public class EvaluationsRequest {
    private String doctorId;
    private String inquiryId;
    private String diagnosisEffect;
    private String smoothCommunication;
    private String serviceAttitude;
    private String comments;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setDiagnosisEffect(String diagnosisEffect) {
        this.diagnosisEffect = diagnosisEffect;
    }

    public void setSmoothCommunication(String smoothCommunication) {
        this.smoothCommunication = smoothCommunication;
    }

    public void setServiceAttitude(String serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
