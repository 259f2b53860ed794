/*
 * Holds only an invite code for a user update, mapped by Gson to the key inviteCode, with chained
 * setters.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class UpdateUserRequest {

    /**
     * 邀请码
     */
    @SerializedName("inviteCode")
    private String inviteCode;

}
