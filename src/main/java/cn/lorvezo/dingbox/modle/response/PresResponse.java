package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

/**
 * 新建服药计划的结果:每个条目按 clientId 对应本地记录
 */
@NotProguard
public class PresResponse extends BaseResponse<PresResponse.PresResult> {

    @NotProguard
    public static class PresResult {
        private ArrayList<PresItem> mplanItems;

        public ArrayList<PresItem> getMplanItems() {
            return mplanItems;
        }
    }

    @NotProguard
    public static class PresItem {
        private int clientId;
        private int mplanItemId;
        private String[] planTimes;

        public int getClientId() {
            return clientId;
        }

        public int getMplanItemId() {
            return mplanItemId;
        }

        public String[] getPlanTimes() {
            return planTimes;
        }
    }
}
