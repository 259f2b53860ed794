/*
 * Sends a phone number and invite code with action preset to 0; being a primitive int, action is
 * written by Gson even if no setter is called.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class RegisterForRequest {

    private int action = 0;

    @SerializedName("mobileNum")
    private String mobileNum;

    @SerializedName("inviteCode")
    private String inviteCode;
}
