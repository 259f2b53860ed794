/*
 * Request body that pairs a device hwid with a list of RemoteMed records.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

@NotProguard
public class MedRequest {
    
    private String hwid;
    
    private ArrayList<RemoteMed> mrecords;
    
    public void setHwid(String hwid) {
        // Stores the hwid with every colon removed, so "AA:BB" becomes "AABB".
        this.hwid = hwid.replace(":", "");
    }
    
    public void setMrecords(ArrayList<RemoteMed> mrecords) {
        this.mrecords = mrecords;
    }
}
