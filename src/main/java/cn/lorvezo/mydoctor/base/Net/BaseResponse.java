package cn.lorvezo.mydoctor.base.Net;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 业务响应包装:code 为 0 表示业务成功,msg 为服务端提示,data 为业务数据. The fields carry @Expose, so
 * clients whose Gson reads exposed fields only (the family file form, the pre-consultation screen)
 * read it too.
 */
@NotProguard
public class BaseResponse<T> implements Serializable {

    public static final int CODE_SUCCESS = 0;

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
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
