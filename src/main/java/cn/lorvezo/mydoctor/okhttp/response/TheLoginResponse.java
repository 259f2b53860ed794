/*
 * Holds the token string from a login response; TheResetPwdResponse also nests this class under
 * its detail key.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TheLoginResponse extends BaseResponse{

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
