/*
 * Carries one page of duty doctors as JavaDoctorResponse items plus paging data, which Gson fills
 * from the dutyDoctors and pageNavi keys. PagenaviEntity.isLastPage() turns the isLast string into
 * a boolean by comparing it with FLAG_YES.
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
public class JavaDutyDoctorsResponse implements Serializable {


    /**
     * "dutyDoctors": []
     */
    @SerializedName(value = "dutyDoctors")
    private List<JavaDoctorResponse> dutyDoctors;

    public  List<JavaDoctorResponse> getDutyDoctors(){
      return dutyDoctors;
    }

    /**
     * "pageNavi": {}
     */
    @SerializedName(value = "pageNavi")
    private PagenaviEntity pageNavi;


    /**
     * Null when the pageNavi key is missing, so callers must check it before calling isLastPage().
     */
    public PagenaviEntity getPageNavi() {
        return pageNavi;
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
         * Public and not final. Reassigning FLAG_YES changes what isLastPage() compares against.
         */
        public static String FLAG_YES = "1";
        public static String FLAG_NO = "0";

        /**
         * Calls equals on FLAG_YES rather than on isLast, so a missing isLast yields false instead
         * of throwing. "1" gives true, and "0" or any other string gives false.
         */
        public boolean isLastPage(){
            return FLAG_YES.equals(isLast);
        }

    }

}
