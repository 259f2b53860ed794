package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

/**
 * 推荐的服药时间:条目形如新建计划的结果
 */
@NotProguard
public class RecResponse extends BaseResponse<PresResponse.PresResult> {
}
