/*
 * A Gson-mapped service package entry with names, a reason and end time, ids, allowed consult ways
 * and a remaining-count string. The three status constants 1 to 3 are grouped by the ServceiStatus
 * IntDef, but no shown field carries that annotation.
 */
package cn.lorvezo.mydoctor.voip.response;

import android.support.annotation.IntDef;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@NotProguard
public class PickServiceResponse implements Serializable {

    @IntDef(value = {SERVICE_STATUS_NORMAL, SERVICE_STATUS_TIMEREASON, SERVICE_STATUS_NOTSUPPORTREASON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServceiStatus {
    }


    /**
     * 服务状态 1：正常 2：已使用，精选时间段 3：不对上次服务医生提供
     */
    public static final int SERVICE_STATUS_NORMAL = 1;
    public static final int SERVICE_STATUS_TIMEREASON = 2;
    public static final int SERVICE_STATUS_NOTSUPPORTREASON = 3;

    /**
     * abstractName : string
     * reason : string
     * endTime : string
     * userGpkgId : 0
     * consultWay :
     */
    @SerializedName(value = "abstractName")
    private String abstractName;
    @SerializedName(value = "reason")
    private String reason;
    @SerializedName(value = "endTime")
    private String endTime;
    /**
     * A primitive int, so it is 0 when the key is absent.
     */
    @SerializedName(value = "userGpkgId")
    private int userGpkgId;
    /**
     * Gson leaves the list null when "consultWay" is missing.
     */
    @SerializedName(value = "consultWay")
    private List<Integer> consultWay;

    @SerializedName(value = "theLastUse")
    private int theLastUse;

    /**
     * Also a primitive int that defaults to 0 when absent.
     */
    @SerializedName(value = "reasonType")
    private int reasonType;

    @SerializedName(value = "remainCountStr")
    private String remainCountStr;


}
