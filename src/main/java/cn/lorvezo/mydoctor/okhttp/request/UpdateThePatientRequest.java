/*
 * Carries patient profile fields as a serializable body; int fields default to 0 and strings to
 * null until set.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Each setter returns this, so an instance can be built in one expression such as
 * setRealName(...).setSex(...).
 */
@Accessors(chain = true)
@Data
public class UpdateThePatientRequest implements Serializable {

    /**
     * 真实姓名
     */
    private String realName;

    /**
     * 性别
     */
    private int sex;

    /**
     * 与就诊人关系
     */
    private int userRelation;

    /**
     * 身份证号
     */
    private String identityNumber;

    /**
     * 手机号
     */
    private String phoneNumber;

    /**
     * 头像
     */
    private String head;




}
