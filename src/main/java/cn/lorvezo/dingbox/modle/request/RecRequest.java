/*
 * Request body holding only a list of PresBody items under mplanItems.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

@NotProguard
public class RecRequest {
    private ArrayList<PresBody> mplanItems;

    public void setMplanItems(ArrayList<PresBody> mplanItems) {
        this.mplanItems = mplanItems;
    }
}
