/*
 * Holds the patient summary nested in an inquiry detail: the avatar under the JSON key head, the
 * real name and a sex code. GetTheInquiryResponse reaches it through getPatient.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetInquiryPatientResponse extends BaseResponse implements Serializable {



    @Expose
    @SerializedName("head")
    private String head;
    @Expose
    @SerializedName("realName")
    private String realName;

    @Expose
    @SerializedName("sex")
    private int sex;

    public String getHead() {
        return head;
    }


    public String getRealName() {
        return realName;
    }

    /**
     * Reads 0 both when the key is absent and when the server sends 0.
     */
    public int getSex() {
        return sex;
    }
}
