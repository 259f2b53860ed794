/*
 * Holds the doctor's head picture and real name nested inside an inquiry detail;
 * GetTheInquiryResponse exposes this object through getDoctor.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetInquiryDoctorResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("headPic")
    private String headPic;
    @Expose
    @SerializedName("realName")
    private String realName;

    /**
     * Null when the JSON lacks the headPic key.
     */
    public String getHeadPic() {
        return headPic;
    }


    public String getRealName() {
        return realName;
    }

}
