/*
 * Wraps a missed-call id, which Gson reads and writes under the key id rather than under the field
 * name.
 */
package cn.lorvezo.mydoctor.usercenter.model.response;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;

/**
 * 设置missed call id
 */
@AllArgsConstructor
public class MissedCallId {

    @SerializedName(value = "id")
    public int missedCallId;
}
