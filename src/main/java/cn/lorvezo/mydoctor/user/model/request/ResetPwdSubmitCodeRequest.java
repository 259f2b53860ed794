/*
 * Sends an auth code and phone number with action preset to 1, between the 0 and 2 presets of the
 * other reset-password requests.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class ResetPwdSubmitCodeRequest {

    private int action = 1;

    @SerializedName("authCode")
    private String authCode;

    @SerializedName("mobilePhone")
    private String mobilePhone;
}
