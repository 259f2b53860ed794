/*
 * One missed-call entry mapped by Gson from JSON, pairing the calling doctor with its read state,
 * the last call time and the linked family doctor.
 */
package cn.lorvezo.mydoctor.usercenter.model.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 获取未接来电
 */
@Data
public class MissedCallItem {
    @SerializedName(value = "doctor")
    private DoctorInfo doctor;               // 医生基本信息

    @SerializedName(value = "missedCallsId")
    private int missedCallsId;               // 未接来电id

    @SerializedName(value = "isRead")
    private int isRead;                      // 是否阅读 0未读

    @SerializedName(value = "time")
    private String time;                     // 最后一次未接来电时间

    @SerializedName(value = "bindDoctorId")
    private String bindDoctorId;              // 关联家庭医生

    /**
     * Only 0 counts as unread; 1 or any other value is treated as read.
     */
    public boolean isUnread() {
        return isRead == 0;
    }
}
