package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

/**
 * 用户 token(data 为 token 本身)
 */
@NotProguard
public class TokenResponse extends BaseResponse<String> {
}
