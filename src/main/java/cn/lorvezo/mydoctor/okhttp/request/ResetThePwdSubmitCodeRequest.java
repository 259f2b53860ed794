/*
 * Groups the action, code and phone number; an unset action stays 0 and unset strings stay null.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @ Describe 重置密码： 提交验证码
 */
@Accessors(chain = true)
@Data
public class ResetThePwdSubmitCodeRequest {


    private int action;

    private String authCode;

    private String mobilePhone;

}
