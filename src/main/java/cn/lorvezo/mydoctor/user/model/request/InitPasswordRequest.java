/*
 * Wraps one password value; with no SerializedName annotation, Gson uses the field name as the key
 * by default.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class InitPasswordRequest {

    private String passwordEnc;
}
