/*
 * Holds a pre-inquiry's data for both Gson and Java serialization; Lombok @Data with chained
 * accessors makes each setter return this, so calls can be strung together.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import cn.lorvezo.mydoctor.doctorservice.response.DoctorDetailResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PackageStatusResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PreinquiryInfoRequest implements Serializable{

    @Expose
    @SerializedName(value = "patientId")
    public String patientId;

    @Expose
    @SerializedName(value = "description")
    public String description;

    @Expose
    @SerializedName(value = "attachments")
    public List<String> attachments;


    @Expose
    @SerializedName(value = "inquiryInfoId")
    public String inquiryInfoId;

    public String patientName;
    @Expose
    @SerializedName(value = "doctorId")
    public int doctorId;


    public ArrayList<String> localPics;
    public DoctorDetailResponse doctorDetailResponse;
    public PackageStatusResponse servicePackage;

}
