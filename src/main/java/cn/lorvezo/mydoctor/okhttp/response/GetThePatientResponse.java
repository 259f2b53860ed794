/*
 * Maps a single patient record looked up by id, using the same JSON keys and types as
 * GetThePatientsResponse.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 根据患者id 查询患者
 */

public class GetThePatientResponse extends BaseResponse {

    @Expose
    @SerializedName("head")
    private String head;
    @Expose
    @SerializedName("id")
    private int id;

    /**
     * identityNumber and phoneNumber are Strings, so leading zeros and any letters survive; an int
     * field would drop or reject them.
     */
    @Expose
    @SerializedName("identityNumber")
    private String identityNumber;
    @Expose
    @SerializedName("phoneNumber")
    private String  phoneNumber;


    @Expose
    @SerializedName("realName")
    private String realName;

    @Expose
    @SerializedName("sex")
    private int  sex;

    /**
     * userRelation and sex are int codes that read as 0 when their keys are absent.
     */
    @Expose
    @SerializedName("userRelation")
    private int  userRelation;

    public String getHead() {
        return head;
    }

    public int getId() {
        return id;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRealName() {
        return realName;
    }

    public int getSex() {
        return sex;
    }

    public int getUserRelation() {
        return userRelation;
    }
}
