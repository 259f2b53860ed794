/*
 * Carries only a phone number, with action preset to 0; Lombok setters return this, so calls can
 * be chained.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class ResetPwdRequestCodeRequest {

    private int action = 0;

    @SerializedName("mobilePhone")
    private String mobilePhone;
}
