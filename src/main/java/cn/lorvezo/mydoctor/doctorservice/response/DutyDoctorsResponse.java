/*
 * Carries one page of duty doctors: Gson fills a list of DoctorResponse items and a PagenaviEntity
 * whose isLast string marks the last page. This class has no helper that reads that string, so
 * callers compare getIsLast() with FLAG_YES or FLAG_NO themselves.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 值班医生Response
 */
@NotProguard
@EqualsAndHashCode
@ToString
public class DutyDoctorsResponse implements Serializable {


    /**
     * "pageNavi": {}
     */
    @SerializedName(value = "pageNavi")
    private PagenaviEntity pageNavi;

    public PagenaviEntity getPageNavi() {
        return pageNavi;
    }


    /**
     * "dutyDoctors": []
     */
    @SerializedName(value = "dutyDoctors")
    private List<DoctorResponse> dutyDoctors;


    /**
     * Null when the dutyDoctors key is absent from the JSON.
     */
    public List<DoctorResponse> getDutyDoctors() {
        return dutyDoctors;
    }


    @EqualsAndHashCode
    @ToString
    public static class PagenaviEntity {

        /**
         * 是否为最后一页
         */
        @SerializedName(value = "isLast")
        private String isLast;

        public String getIsLast() {
            return isLast;
        }

        /**
         * Both flags are public and not final, so any code can reassign them, which changes every
         * later comparison made against them.
         */
        public static String FLAG_YES = "1";
        public static String FLAG_NO = "0";

    }

}
