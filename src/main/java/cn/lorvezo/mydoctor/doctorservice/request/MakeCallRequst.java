/*
 * Gson request body for placing a call. Lombok generates getters, setters that return this for
 * chaining, equals, hashCode and toString.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import android.support.annotation.IntDef;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class MakeCallRequst {
    public static final int CALLTYPE_VOICE = 1;
    public static final int CALLTYPE_VIDEO = 2;
    /**
     * Expected to be CALLTYPE_VOICE (1) or CALLTYPE_VIDEO (2); the IntDef check is source-only, so
     * any other int is still accepted at runtime.
     */
    @SerializedName("callType")
    @CALLTYPE
    private int callType;

    @SerializedName("doctorId")
    private int doctorId;

    @SerializedName("userGpkgId")
    private int userGpkgId;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CALLTYPE_VOICE, CALLTYPE_VIDEO})
    public @interface CALLTYPE{}
}
