/*
 * A serializable BaseResponse that adds no fields or behavior.
 */
package cn.lorvezo.mydoctor.user.model.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import java.io.Serializable;

public class FeedbackResponse extends BaseResponse implements Serializable {
}
