/*
 * Maps one patient entry from the all-patients query and implements Serializable. Its keys and
 * types match GetThePatientResponse field for field, so a change to the JSON shape needs both
 * classes updated.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 查询所有患者返回
 */

public class GetThePatientsResponse extends BaseResponse implements Serializable {


    /**
     * The avatar is read from the JSON key head, not headPic as in the doctor responses.
     */
    @Expose
    @SerializedName("head")
    private String head;

    @Expose
    @SerializedName("id")
    private int id;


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
     * Defaults to 0 when absent, as sex does.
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
