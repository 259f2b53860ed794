/*
 * Pairs a mobile phone number with a password value for login, serialized by Gson under the keys
 * shown.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class LoginForRequest {

    @SerializedName("mobilePhone")
    private String mobilePhone;

    @SerializedName("userPasswordEnc")
    private String userPasswordEnc;
}
