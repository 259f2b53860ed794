/*
 * Unbind request holding only the device hwid, with colons removed.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

@NotProguard
public class UnbindUser {

    private String hwid;

    public void setHwid(String hwid) {
        this.hwid = hwid.replace(":", "");
    }
    
}
