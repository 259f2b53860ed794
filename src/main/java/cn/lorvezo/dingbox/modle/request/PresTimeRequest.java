/*
 * Request body wrapping a list of PresTime beans under the key mplanItems.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;
import cn.lorvezo.dingbox.modle.bean.PresTime;

import java.util.ArrayList;

@NotProguard
public class PresTimeRequest {

    private ArrayList<PresTime> mplanItems;

    public void setMplanItems(ArrayList<PresTime> mplanItems) {
        this.mplanItems = mplanItems;
    }
}
