/*
 * Models a JSON response whose data payload is typed as the empty AliToken class, plus two nested
 * Gson-mapped classes for a token record and its credential fields. Lombok @Data generates
 * accessors, equals, hashCode and toString for those two.
 */
package cn.lorvezo.mydoctor.model.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@NotProguard
public class AliTokenResponse extends BaseResponse<AliTokenResponse.AliToken> {


    /**
     * AliToken declares no fields, so Gson fills nothing into the data payload typed by it.
     */
    public static class AliToken{

    }

    @Data
    public static class TokenInfo {

        /**
         * Gson binds the capitalised JSON key to this field; TokenInfo nests Credentials, while
         * the response type itself refers only to AliToken.
         */
        @SerializedName("Credentials")
        public Credentials credentials;
    }


    @Data
    public static class Credentials {

        @SerializedName("AccessKeyId")
        public String accessKeyId;

        @SerializedName("AccessKeySecret")
        public String accessKeySecret;

        @SerializedName("SecurityToken")
        public String securityToken;

        /**
         * Kept as the raw string from the JSON; no date parsing happens here.
         */
        @SerializedName("Expiration")
        public String expiration;
    }
}
