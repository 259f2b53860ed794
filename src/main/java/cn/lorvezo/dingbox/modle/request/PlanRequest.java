/*
 * Request body carrying only a list of integer mplanItemIds, set through its single setter.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

@NotProguard
public class PlanRequest {

    ArrayList<Integer> mplanItemIds;

    public void setMplanItemIds(ArrayList<Integer> mplanItemIds) {
        this.mplanItemIds = mplanItemIds;
    }
}
