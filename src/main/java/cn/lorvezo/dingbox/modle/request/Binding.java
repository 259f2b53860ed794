/*
 * Request body for binding a device, holding its hwid, firmware version, product id and bind time.
 * The hwid is stored without colons.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

@NotProguard
public class Binding {
    
    private String hwid;
    private String firmwareVersion;
    private String hwProdId;
    private int bindTime;
    
    public void setHwid(String hwid) {
        // Colons are stripped, so "AA:BB:CC" is stored as "AABBCC". A null hwid throws
        // NullPointerException.
        this.hwid = hwid.replace(":", "");
    }
    
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
    
    public void setHwProdId(String hwProdId) {
        this.hwProdId = hwProdId;
    }
    
    public void setBindTime(int bindTime) {
        this.bindTime = bindTime;
    }
}
