/*
 * Request item that describes one medication plan entry for serialization. It holds the medicine
 * name, dose and unit, loop and frequency values, usage type, day count, planned times and a voice
 * id. The class has setters only, so values are written by the caller and read through
 * serialization. PresRequest and RecRequest gather these items into lists.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

import com.google.gson.annotations.SerializedName;

@NotProguard
public class PresBody {
    
    /**
     * Each SerializedName repeats its field name, which keeps the JSON key fixed even if the Java
     * field is later renamed.
     */
    @SerializedName("clientId")
    private int clientId;
    @SerializedName("medicineName")
    private String medicineName;
    @SerializedName("dosePerTime")
    private String dosePerTime;
    @SerializedName("doseUnit")
    private String doseUnit;
    @SerializedName("firstDouble")
    private int firstDouble;
    @SerializedName("loopTime")
    private int loopTime;
    @SerializedName("frequency")
    private int frequency;
    @SerializedName("usageType")
    private int usageType;
    @SerializedName("mdctDays")
    private int mdctDays;
    /**
     * Gson writes this array as a JSON array of strings in the order the caller supplies.
     */
    @SerializedName("planTimes")
    private String[] planTimes;
    @SerializedName("voiceId")
    private String voiceId;

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public void setDosePerTime(String dosePerTime) {
        this.dosePerTime = dosePerTime;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public void setFirstDouble(int firstDouble) {
        this.firstDouble = firstDouble;
    }

    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setUsageType(int usageType) {
        this.usageType = usageType;
    }

    public void setMdctDays(int mdctDays) {
        this.mdctDays = mdctDays;
    }

    public void setPlanTimes(String[] planTimes) {
        this.planTimes = planTimes;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}
