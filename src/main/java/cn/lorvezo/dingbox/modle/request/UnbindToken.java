/*
 * Unbind request that pairs a device hwid with its box token.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

@NotProguard
public class UnbindToken {

    private String hwid;
    private String mboxToken;

    public void setHwid(String hwid) {
        // The hwid is stored without colons; null throws NullPointerException.
        this.hwid = hwid.replace(":", "");
    }

    public void setMboxToken(String mboxToken) {
        this.mboxToken = mboxToken;
    }
}
