package cn.lorvezo.dingbox.common.net;

/**
 * 网络响应包装类
 */
public class BaseResponse<T> {
}
