/*
 * Response whose payload carries token info as a raw JSON string. Each getTokenInfo call parses
 * that string into TokenInfo, whose Credentials hold the access key id, secret, security token and
 * expiration under capitalized JSON keys.
 */
package cn.lorvezo.mydoctor.photos.modle.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

@NotProguard
public class AliTokenResponse extends BaseResponse<AliTokenResponse.AliToken> {

    public static class AliToken {
        @SerializedName("tokenInfo")
        private String tokenInfo;

        public TokenInfo getTokenInfo() {
            // A null or empty string returns null instead of parsing, so callers must check before
            // reading credentials.
            if (TextUtils.isEmpty(tokenInfo)) {
                return null;
            }
            // A new Gson parses on every call, so repeated calls return separate objects.
            Gson gson = new Gson();
            return gson.fromJson(tokenInfo, TokenInfo.class);
        }
    }

    public static class TokenInfo {

        @SerializedName("Credentials")
        public Credentials credentials;
    }

    public static class Credentials {
        @SerializedName("AccessKeySecret")
        public String accessKeySecret;
        @SerializedName("Expiration")
        public String expiration;
        @SerializedName("AccessKeyId")
        public String accessKeyId;
        @SerializedName("SecurityToken")
        public String securityToken;
    }

}
