/*
 * Wraps a TheLoginResponse under the detail key, so the token is read as getDetail().getToken()
 * after checking detail for null.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TheResetPwdResponse extends BaseResponse{

    @Expose
    @SerializedName("detail")
    private TheLoginResponse detail;

    public TheLoginResponse getDetail() {
        return detail;
    }


}
