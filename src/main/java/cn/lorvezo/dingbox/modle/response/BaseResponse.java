/*
 * Generic JSON envelope that Gson fills by field name; each subclass fixes T to its own payload
 * type.
 */
package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

/**
 * 药盒接口的响应包装:code 为 0 表示成功,data 为业务数据
 */
@NotProguard
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
