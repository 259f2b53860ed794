/*
 * Holds old and new password values so both travel in one Gson body under the keys oldPasswordEnc
 * and newPasswordEnc.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class UpdatePasswordRequest {

    @SerializedName("oldPasswordEnc")
    private String oldPasswordEnc;

    @SerializedName("newPasswordEnc")
    private String newPasswordEnc;
}
