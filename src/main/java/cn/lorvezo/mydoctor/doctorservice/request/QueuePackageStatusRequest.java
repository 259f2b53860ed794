/*
 * Request body naming a doctor and a user service package by string ids; Lombok setters chain by
 * returning this.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QueuePackageStatusRequest {
    @SerializedName(value = "doctorId")
   private  String doctorId;

    @SerializedName(value = "userGpkgId")
    private  String userGpkgId;
}
