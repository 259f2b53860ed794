/*
 * Describes a request to check whether a call may be placed; Lombok adds getters, equals, hashCode
 * and toString, but with no setters or constructor the fields keep 0 or null unless reflection,
 * such as Gson, fills them.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import android.support.annotation.IntDef;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@NotProguard
public class ValidateMakeCallRequst {
    public static final int CALLTYPE_VOICE=1;
    public static final int CALLTYPE_VIDEO=2;
    /**
     * Source-only IntDef that lets lint limit callType to 1 or 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CALLTYPE_VOICE,CALLTYPE_VIDEO})
    public @interface CALLTYPE{}

    @SerializedName(value = "callType")
    private int callType; //1voice 2 video

    @SerializedName(value = "doctorId")
    private int doctorId; //医生 ID

    @SerializedName(value = "token")
    private String token; //用户身份认证

}
