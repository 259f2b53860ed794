/*
 * Holds a user's numeric id and mobile phone; the phone is kept as a String so its formatting and
 * leading zeros are preserved.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTheUserResponse extends BaseResponse{

    @Expose
    @SerializedName("id")
    private int  id;
    @Expose
    @SerializedName("mobilePhone")
    private String mobilePhone;

    public int getId() {
        return id;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }
}
