/*
 * Feedback request body with a single content field; Lombok generates its getters, setters that
 * return this for chaining, and equals, hashCode and toString without calling the superclass.
 */
package cn.lorvezo.mydoctor.setting.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 意见反馈请求
 */
@NotProguard
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper=false)
public class FeedbackRequest {

    private String content; //反馈内容

}
