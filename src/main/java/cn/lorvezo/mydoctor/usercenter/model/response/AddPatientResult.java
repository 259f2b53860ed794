/*
 * Holds the patient id returned after a patient is added, which Gson reads from the JSON key
 * patientId.
 */
package cn.lorvezo.mydoctor.usercenter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 添加用户结果
 *
 */
@Data
public class AddPatientResult {

    @SerializedName(value = "patientId")
    @Expose
    public String patientId;

}
