/*
 * Gson request body carrying a single patient ID, with Lombok-generated chainable accessors.
 */
package cn.lorvezo.mydoctor.dingbox.ui.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DingBoxAddPatient {

    @SerializedName("patientId")
    public String patientId;
}
