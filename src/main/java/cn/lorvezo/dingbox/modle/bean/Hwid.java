/*
 * Request body holding a box address under the JSON key hwid; setAddress strips colons and throws
 * on null.
 */
package cn.lorvezo.dingbox.modle.bean;

import cn.lorvezo.dingbox.common.NotProguard;

import com.google.gson.annotations.SerializedName;

@NotProguard
public class Hwid {
    @SerializedName("hwid")
    private String address;

    public void setAddress(String address) {
        this.address = address.replace(":", "");
    }
}
