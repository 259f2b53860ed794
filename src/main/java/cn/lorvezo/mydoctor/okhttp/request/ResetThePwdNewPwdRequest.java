/*
 * Bundles the action, new password, phone number and code that are sent together; Lombok setters
 * return this, so they can be chained.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class ResetThePwdNewPwdRequest {

    private int action;

    private String newPasswordEnc;

    private String mobilePhone;

    private String authCode;

}
