/*
 * Holds a list of DoctorResponse entries, an int hasBindDoctor flag and a nested paging entity
 * that Gson fills from the JSON key pageNavi.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@NotProguard
@Data
public class MyDoctorsResponse implements Serializable {
    /**
     * The JSON key is spelled pageNavi, while the field is named pagenavi.
     */
    @SerializedName("pageNavi")
    private PagenaviEntity pagenavi;
    @SerializedName("doctor")
    private List<DoctorResponse> doctor;
    @SerializedName("hasBindDoctor")
    private int hasBindDoctor;


    @Data
    public static class PagenaviEntity {
        /**
         * Kept as an int, not a boolean.
         */
        @SerializedName("isLast")
        private int isLast;
    }
}
