/*
 * Maps a doctor's detail reply, including schedule and evaluations. The server's numeric values
 * arrive as strings; the hand-written int getters take the place of Lombok's generated ones for
 * those fields and parse them, returning NONE (-99) for null or empty text.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

@NotProguard
@Getter
public class DoctorDetailResponse implements Serializable {

    @SerializedName(value = "doctorId")
    private String doctorId; //医生ID

    @SerializedName(value = "realName")
    private String realName; //医生姓名

    @SerializedName(value = "headPic")
    private String headPic; //医生头像

    @SerializedName(value = "department")
    private String department; //科室

    @SerializedName(value = "jobTitle")
    private String jobTitle; //职称

    @SerializedName(value = "introductionStr")
    private String introductionStr; //介绍字符串

    @SerializedName(value = "doctorScore")
    private String doctorScore;

    @SerializedName(value = "specialSkill")
    private String specialSkill; //擅长

    @SerializedName(value = "introduction")
    private String introduction; //简介

    @SerializedName(value = "workStatus")
    private String workStatus; //医生当前状态

    @SerializedName(value = "queueId")
    private String queueId; //队列ID

    @SerializedName(value = "queueCount")
    private String queueCount; //队列排队人数

    @SerializedName(value = "scheduling")
    private SchedulingEntity scheduling; //医生排班

    @SerializedName(value = "inquiryEvaluations")
    private InquiryEvaluations inquiryEvaluations; //评价

    /**
     * Evaluation summary: a list of DoctorEvaluation plus the total count, whose getter parses its
     * string the same way as parseIntOrNone.
     */
    @Getter
    public static class InquiryEvaluations implements Serializable {
        @SerializedName(value = "evaluations")
        private List<DoctorEvaluation> evaluations;
        @SerializedName(value = "totalCount")
        private String totalCount;

        public int getTotalCount() {
             return  TextUtils.isEmpty(totalCount)?NONE:Integer.valueOf(totalCount);
        }

    }


    /**
     * Schedule block: total working time, parsed to int by its getter, a description, and one
     * WorkDayEntity per listed day.
     */
    @Getter
    public static class SchedulingEntity implements Serializable {
        @SerializedName(value = "workTime")
        private String workTime;//总排班累加时间

        @SerializedName(value = "timeDesc")
        private String timeDesc; //说明文字

        @SerializedName(value = "workDay")
        private List<WorkDayEntity> workDay;

        public int getWorkTime() {
            return TextUtils.isEmpty(workTime)?NONE:Integer.valueOf(workTime);
        }


        /**
         * One day's schedule: date and weekday text plus the time points scheduled that day.
         */
        @Getter
        public static class WorkDayEntity implements Serializable {
            @SerializedName(value = "day")
            private String day; //排班日期

            @SerializedName(value = "week")
            private String week; //星期几

            @SerializedName(value = "scheduling")
            private List<String> scheduling; //当日排班时间点
        }
    }

    /**
     * Sentinel returned by every int-parsing getter in this class when the source string is null
     * or empty.
     */
    public  static final int NONE=-99;
    public  int  getDoctorId(){
        return parseIntOrNone(doctorId);
    }


    /**
     * Reads workStatus as an int, so "1" becomes 1 and a missing value becomes -99.
     */
    public  int  getWorkStatus(){
        return parseIntOrNone(workStatus);
    }

    public  int  getQueueCount(){
        return parseIntOrNone(queueCount);
    }

    /**
     * TextUtils.isEmpty covers both null and "", giving -99; otherwise Integer.valueOf parses, so
     * "3" gives 3 while "3 " or "abc" throws NumberFormatException.
     */
    public static int parseIntOrNone(String data){
        return TextUtils.isEmpty(data)?NONE:Integer.valueOf(data);
    }
}
