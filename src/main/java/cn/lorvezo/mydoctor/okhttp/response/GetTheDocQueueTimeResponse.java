/*
 * Holds one int, queueTime, read from the nested queueInfo object of GetTheDocQueueResponse; it is
 * 0 when the key is absent.
 */
package cn.lorvezo.mydoctor.okhttp.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTheDocQueueTimeResponse extends BaseResponse implements Serializable {


    @Expose
    @SerializedName("queueTime")
    private int queueTime;

    public int getQueueTime() {
        return queueTime;
    }
}
