/*
 * Response envelope whose BaseResponse payload is typed as a list of patients, so Gson builds each
 * Patient entry from the JSON.
 */
package cn.lorvezo.mydoctor.usercenter.model.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

public class PatientListResponse extends BaseResponse<List<PatientListResponse.Patient>> {

    @Data
    public static class Patient{

        @SerializedName(value ="patientId")
        private String patientId;

        @SerializedName(value ="realName")
        private String realName;

        @SerializedName(value = "userRelation")
        private int userRelation;

        @SerializedName(value = "head")
        private String head;

    }
}
