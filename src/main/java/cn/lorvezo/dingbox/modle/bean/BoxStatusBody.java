/*
 * Request body that wraps a list of BoxStatus entries for the bind-status query, serialized under
 * the field name mboxes.
 */
package cn.lorvezo.dingbox.modle.bean;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

@NotProguard
public class BoxStatusBody {
    private ArrayList<BoxStatus> mboxes;

    public void setMboxes(ArrayList<BoxStatus> mboxes) {
        this.mboxes = mboxes;
    }
}
