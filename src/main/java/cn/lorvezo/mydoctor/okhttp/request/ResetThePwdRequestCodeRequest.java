/*
 * Pairs an action value with a phone number; Lombok setters return this, so they can be chained.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @ Describe 公共验证码请求实体类
 */
@Accessors(chain = true)
@Data
public class ResetThePwdRequestCodeRequest {

    private int action;

    private String mobilePhone;

}
