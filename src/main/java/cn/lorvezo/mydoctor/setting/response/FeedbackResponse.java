package cn.lorvezo.mydoctor.setting.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import java.io.Serializable;

/**
 * 意见反馈响应
 */
public class FeedbackResponse extends BaseResponse implements Serializable{
}
