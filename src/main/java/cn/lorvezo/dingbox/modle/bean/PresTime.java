/*
 * Gson-mapped holder for a client id, a previous plan item id, plan times and a voice id, each
 * under the JSON key in its SerializedName annotation. No getters are defined, so callers only set
 * the values.
 */
package cn.lorvezo.dingbox.modle.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 时间
 */
public class PresTime {
    @SerializedName("clientId")
    private int clientId;

    @SerializedName("oldMplanItemId")
    private int oldMplanItemId;

    @SerializedName("planTimes")
    private String[] planTimes;

    @SerializedName("voiceId")
    private String voiceId;


    public void setClientId(int clientId) {
        this.clientId = clientId;
    }


    public void setOldMplanItemId(int oldMplanItemId) {
        this.oldMplanItemId = oldMplanItemId;
    }


    public void setPlanTimes(String[] planTimes) {
        this.planTimes = planTimes;
    }


    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}
