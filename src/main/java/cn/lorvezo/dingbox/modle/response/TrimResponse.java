/*
 * Gson model of a time adjustment: each TrimedPres maps an old plan item id to the id that
 * replaces it, together with its new plan times.
 */
package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

/**
 * 调整服药时间的结果:旧条目 id 对应新条目 id
 */
@NotProguard
public class TrimResponse extends BaseResponse<TrimResponse.TrimResult> {

    @NotProguard
    public static class TrimResult {
        private ArrayList<TrimedPres> mplanItems;

        public ArrayList<TrimedPres> getMplanItems() {
            return mplanItems;
        }
    }

    @NotProguard
    public static class TrimedPres {
        /**
         * Lets a caller find the local item that had this old id and swap in the new one.
         */
        private int oldMplanItemId;
        private int mplanItemId;
        private String[] planTimes;

        public int getOldMplanItemId() {
            return oldMplanItemId;
        }

        public int getMplanItemId() {
            return mplanItemId;
        }

        public String[] getPlanTimes() {
            return planTimes;
        }
    }
}
