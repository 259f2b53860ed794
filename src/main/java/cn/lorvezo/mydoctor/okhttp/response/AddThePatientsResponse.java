/*
 * Holds the id returned for a newly added patient, read by Gson from the JSON key patientId, since
 * no @SerializedName sets another key.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 新增患者返回
 */

public class AddThePatientsResponse extends BaseResponse implements Serializable {
    @Expose
    private int patientId;

    public int getPatientId() {
        return patientId;
    }
}
