package cn.lorvezo.mydoctor.base.Net;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 业务响应包装:code 为 0 表示业务成功,msg 为服务端提示,data 为业务数据
 */
@NotProguard
public class BaseResponse<T> implements Serializable {

    public static final int CODE_SUCCESS = 0;

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
