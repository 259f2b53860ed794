/*
 * Holds token information delivered as one JSON string under tokenInfo; the caller must parse any
 * structure inside it.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTheAliTokenResponse extends BaseResponse{
    @Expose
    @SerializedName("tokenInfo")
    private String tokenInfo;

    public String getTokenInfo() {
        return tokenInfo;
    }
}
