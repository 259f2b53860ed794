/*
 * One box entry in a bind-status query, serialized by Gson under the keys hwid, hwProdId and
 * firmwareVersion.
 */
package cn.lorvezo.dingbox.modle.bean;

import com.google.gson.annotations.SerializedName;

public class BoxStatus {

    @SerializedName("hwid")
    private String hwid;

    @SerializedName("hwProdId")
    private String hwProdId;   //硬件ID

    @SerializedName("firmwareVersion")
    private String firmwareVersion;

    /**
     * Colons are stripped, so AA:BB:CC:DD:EE:FF is sent as AABBCCDDEEFF; a null argument throws
     * NullPointerException.
     */
    public void setHwid(String hwid) {
        this.hwid = hwid.replace(":", "");
    }

    public void setHwProdId(String hwProdId) {
        this.hwProdId = hwProdId;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
