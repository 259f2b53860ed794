/*
 * Gson response model holding a list of patient IDs plus a signup page URL string.
 */
package cn.lorvezo.mydoctor.dingbox.ui.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class DingBoxPatientIds {

    @SerializedName("patientIds")
    public List<String> patientIds;

    @SerializedName("signupPageUrl")
    public String signupPageUrl;
}
