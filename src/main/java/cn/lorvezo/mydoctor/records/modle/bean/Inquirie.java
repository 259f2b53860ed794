/*
 * Holds one row of the records list as Gson fills it, keeping every value as text and giving typed
 * views on top. Ids and status read as ints through the shared toInt, so a missing or non-numeric
 * value gives -1 rather than an exception. Flags read as booleans by comparing with "1".
 */
package cn.lorvezo.mydoctor.records.modle.bean;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * One consultation in the records list. The server sends ids, status and flags as text; flags are
 * "1" for yes.
 */
@NotProguard
@Getter
public class Inquirie {
    @SerializedName("caseHistoryId")
    private String caseHistoryId;
    @SerializedName("inquiryId")
    private String inquiryId;
    @SerializedName("doctorId")
    private String doctorId;
    @SerializedName("doctorName")
    private String doctorName;
    @SerializedName("headPic")
    private String headPic;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    @SerializedName("inquiryTime")
    private String inquiryTime;
    @SerializedName("illnessState")
    private String illnessState;
    @SerializedName("patientName")
    private String patientName;
    /**
     * 0 and 1: the doctor is still writing the case history; 2: finished.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("isRead")
    private String isRead;
    @SerializedName("isEvaluated")
    private String isEvaluated;
    @SerializedName("canEvaluate")
    private String canEvaluate;

    /**
     * For example, "2" gives 2 (finished), and null gives -1, which is none of the documented
     * states.
     */
    public int getStatusAsInt() {
        return toInt(status);
    }

    public int getCaseHistoryIdAsInt() {
        return toInt(caseHistoryId);
    }

    public int getInquiryIdAsInt() {
        return toInt(inquiryId);
    }

    public int getDoctorIdAsInt() {
        return toInt(doctorId);
    }

    public boolean isRead() {
        return "1".equals(isRead);
    }

    public boolean hasEvaluated() {
        return "1".equals(isEvaluated);
    }

    /**
     * This check is inverted: anything but "1", null included, disables evaluation.
     */
    public boolean isEvalDisabled() {
        return !"1".equals(canEvaluate);
    }

    /**
     * Integer.parseInt takes only an optional sign and decimal digits in int range, and it throws
     * NumberFormatException for null too. So "12" gives 12, while "12a", "", null and
     * "99999999999" all give -1, which can't be told apart from a real "-1".
     */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
