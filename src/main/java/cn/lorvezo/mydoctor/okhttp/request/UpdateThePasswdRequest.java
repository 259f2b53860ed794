/*
 * Pairs the old and new password values; Lombok generates setters that return this and a
 * value-based equals.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class UpdateThePasswdRequest {

    /**
     * 旧密码(加密结果)
     */
    private String oldPasswordEnc;

    /**
     * 新密码(加密结果)
     */
    private String newPasswordEnc;

}
