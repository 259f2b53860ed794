/*
 * Maps one page of doctor evaluations together with a paging marker and the server's timestamp
 * string.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 医生评价返回实体类
 */
@Getter
@EqualsAndHashCode
@ToString
public class DoctorEvalsResponse implements Serializable {

    @SerializedName(value = "pageNavi")
    private PagenaviEntity pageNavi;

    @SerializedName(value = "evaluations")
    private List<DoctorEvaluation> evaluations;

    @SerializedName(value = "timestamp")
    private String timestamp;


    @Getter
    @EqualsAndHashCode
    @ToString
    public static class PagenaviEntity implements Serializable {

        /**
         * Values that isLast is compared against: "1" marks the last page, "0" means more pages
         * follow.
         */
        public static String FLAG_YES="1";
        public static String FLAG_NO="0";
        /**
         * Held as a string, so compare it with FLAG_YES.equals(isLast) rather than ==.
         */
        @SerializedName(value = "isLast")
        private String isLast; //是否最后一页

    }
}
