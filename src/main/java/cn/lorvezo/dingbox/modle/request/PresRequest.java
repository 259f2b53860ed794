/*
 * Request body for sending prescriptions. It holds the device hwid, a start time string and a list
 * of PresBody items.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

@NotProguard
public class PresRequest {

    private String hwid;
    /**
     * The start time is kept as given, with no format check, and is the only field with a getter.
     */
    private String startTime;
    private ArrayList<PresBody> mplanItems;
    
    public void setHwid(String hwid) {
        // Colons are removed before storing, so a null hwid throws NullPointerException.
        this.hwid = hwid.replace(":", "");
    }

    public void setMplanItems(ArrayList<PresBody> mplanItems) {
        this.mplanItems = mplanItems;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
