/*
 * Device settings request carrying the hwid, box name, reminder length and sound switch. hwProdId
 * and firmwareVersion are declared here but have no setter in this class.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

@NotProguard
public class Setting {
    
    private String hwid;
    private String mboxName;
    private int remindTimeLength;
    private int soundSwitch;
    private String hwProdId;
    private String firmwareVersion;
    
    public void setHwid(String hwid) {
        // Strips every colon from the hwid, for example "AA:BB" becomes "AABB"; null input throws
        // NullPointerException.
        this.hwid = hwid.replace(":", "");
    }
    
    public void setMboxName(String mboxName) {
        this.mboxName = mboxName;
    }

    public void setRemindTimeLength(int remindTimeLength) {
        this.remindTimeLength = remindTimeLength;
    }
    
    public void setSoundSwitch(int soundSwitch) {
        this.soundSwitch = soundSwitch;
    }
}
