/*
 * Describes one service package, the element type of MakeCallResponse's userGpkgs list. Gson fills
 * the ids, consult ways, end time, remaining-count text, reason type and reason text from JSON.
 * Three public int constants hold the values 1 to 3.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import lombok.Data;

@NotProguard
@Data
public class PickServiceResponse implements Serializable {
    @SerializedName("userGpkgId")
    private int userGpkgId;
    @SerializedName("gpkgId")
    private int gpkgId;
    @SerializedName("abstractName")
    private String abstractName;
    /**
     * Gson leaves this list null when the key is absent.
     */
    @SerializedName("consultWay")
    private List<Integer> consultWay;
    @SerializedName("endTime")
    private String endTime;
    /**
     * Kept as display text, so it cannot be used as a count without parsing.
     */
    @SerializedName("remainCountStr")
    private String remainCountStr;
    @SerializedName("reasonType")
    private int reasonType;
    @SerializedName("reason")
    private String reason;
    @SerializedName("theLastUse")
    private int theLastUse;

    /**
     * Plain public constants; nothing in this class compares them with reasonType or any other
     * field.
     */
    public static final int SERVICE_STATUS_NORMAL = 1;
    public static final int SERVICE_STATUS_TIMEREASON = 2;
    public static final int SERVICE_STATUS_NOTSUPPORTREASON = 3;


    /**
     * With SOURCE retention, the annotation is dropped at compile time and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServceiStatus {
    }
}
