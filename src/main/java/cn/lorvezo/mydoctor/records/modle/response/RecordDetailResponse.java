/*
 * Wraps the detail endpoint's data in BaseResponse and adds helpers that turn the server's text
 * into values the screen can use. Ids and status go through Inquirie.toInt, so bad or missing
 * values read as -1, and flags are true only for "1". The diagnoses are joined into one line, the
 * inquiry time becomes a relative label, and picture addresses are handed out as a fresh list.
 */
package cn.lorvezo.mydoctor.records.modle.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;
import cn.lorvezo.mydoctor.common.utils.FormatUtils;
import cn.lorvezo.mydoctor.records.modle.bean.Inquirie;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * One case history: the consultation, the doctor's diagnosis and advice, its evaluation and its
 * pictures.
 */
@NotProguard
public class RecordDetailResponse extends BaseResponse<RecordDetailResponse.RecordDetail> {

    @Getter
    public static class RecordDetail {
        @SerializedName("caseHistoryId")
        private String caseHistoryId;
        @SerializedName("inquiryId")
        private String inquiryId;
        @SerializedName("doctorId")
        private String doctorId;
        /**
         * The doctor's name.
         */
        @SerializedName("realName")
        private String realName;
        @SerializedName("headPic")
        private String headPic;
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        @SerializedName("inquiryTime")
        private String inquiryTime;
        @SerializedName("patientName")
        private String patientName;
        @SerializedName("status")
        private String status;
        @SerializedName("illnessState")
        private String illnessState;
        @SerializedName("diagnoses")
        private List<String> diagnoses;
        /**
         * Address of the page (HTML) that holds the doctor's advice.
         */
        @SerializedName("doctorOpinion")
        private String doctorOpinion;
        @SerializedName("isEvaluated")
        private String isEvaluated;
        @SerializedName("evaluation")
        private Evaluation evaluation;
        @SerializedName("caseHistoryDocs")
        private CaseHistoryDocs caseHistoryDocs;

        public int getStatusAsInt() {
            return Inquirie.toInt(status);
        }

        public int getInquiryIdAsInt() {
            return Inquirie.toInt(inquiryId);
        }

        public int getDoctorIdAsInt() {
            return Inquirie.toInt(doctorId);
        }

        public boolean isEvaluated() {
            // Any value but "1", null included, means not evaluated.
            return "1".equals(isEvaluated);
        }

        /**
         * The diagnoses on one line, parted by "，"; empty while there are none.
         */
        public String buildDiagnosisText() {
            StringBuilder text = new StringBuilder();
            // A null list, as when the server leaves diagnoses out, gives "".
            if (diagnoses != null) {
                for (String diagnosis : diagnoses) {
                    // The separator goes only between entries: ["A","B"] gives "A，B", and a single
                    // entry gives "A" with no separator.
                    if (text.length() > 0) {
                        text.append("，");
                    }
                    text.append(diagnosis);
                }
            }
            return text.toString();
        }

        /**
         * Within the last hour "N分钟前", within the last day "N小时前", else the time to the minute.
         */
        public String getTimeAgo() {
            // The difference is in milliseconds. An inquiry time ahead of the device clock makes
            // it negative.
            long delta = System.currentTimeMillis() - FormatUtils.parseDateTime(inquiryTime);
            if (delta > 24 * 60 * 60 * 1000L) {
                // For anything older than a day, the first 16 characters of "yyyy-MM-dd HH:mm:ss"
                // are shown, which is "yyyy-MM-dd HH:mm" with the seconds dropped.
                return inquiryTime.substring(0, 16);
            } else if (delta >= 60 * 60 * 1000L) {
                // Integer division rounds down: 150 minutes (9,000,000 ms) gives "2小时前".
                return delta / (60 * 60 * 1000L) + "小时前";
            }
            // Minutes also round down, and Math.max turns a negative delta from a future time into
            // "0分钟前".
            return Math.max(0, delta / (60 * 1000L)) + "分钟前";
        }
    }

    @Getter
    public static class Evaluation {
        @SerializedName("canEvaluate")
        private String canEvaluate;
        /**
         * The average of the three ratings, e.g. "4.3"; absent until the consultation is evaluated.
         */
        @SerializedName("score")
        private String score;

        public boolean canEvaluate() {
            return "1".equals(canEvaluate);
        }
    }

    public static class CaseHistoryDocs {
        @SerializedName("images")
        private List<String> images;

        /**
         * Each call builds a new list, empty when images is absent, so changing it never touches
         * the parsed data.
         */
        public ArrayList<String> getPicUrls() {
            return images == null ? new ArrayList<String>() : new ArrayList<String>(images);
        }
    }
}
