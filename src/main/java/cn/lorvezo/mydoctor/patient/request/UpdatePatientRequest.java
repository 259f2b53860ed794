/*
 * Serializable patient-update payload with Lombok-generated getters, equals, hashCode and
 * toString; it declares no setters or constructors.
 */
package cn.lorvezo.mydoctor.patient.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@NotProguard
@Getter
@EqualsAndHashCode
@ToString
public class UpdatePatientRequest implements Serializable {
    // 姓名
    private String realName;
    // 性别
    private int sex;
    // 关系
    private int userRelation;
    // 身份证
    private String identityNumber;
    // 电话
    private String phoneNumber;
    private String head;
}
