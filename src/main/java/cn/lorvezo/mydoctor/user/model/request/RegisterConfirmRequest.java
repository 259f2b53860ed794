/*
 * Sends a phone number, invite code and auth code with action preset to 1, where
 * RegisterForRequest presets 0 for the same phone and invite fields.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class RegisterConfirmRequest {

    private int action = 1;

    @SerializedName("mobileNum")
    private String mobileNum;

    @SerializedName("inviteCode")
    private String inviteCode;

    @SerializedName("authCode")
    private String authCode;
}
