/*
 * Carries a new password value, phone number and auth code with action preset to 2, the highest
 * preset among the three reset-password request classes here.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class ResetPwdNewPwdRequest {

    private int action = 2;

    @SerializedName("newPasswordEnc")
    private String newPasswordEnc;

    @SerializedName("mobilePhone")
    private String mobilePhone;

    @SerializedName("authCode")
    private String authCode;
}
