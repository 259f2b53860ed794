/*
 * A request body for Gson whose doctorId and callType are ints, so both serialize as JSON numbers,
 * unlike MakeCallRequst. No setters are declared.
 */
package cn.lorvezo.mydoctor.voip.request;

import android.support.annotation.IntDef;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@NotProguard
public class ValidateMakeCallRequst {

    public static final int CALLTYPE_VOICE = 1;
    public static final int CALLTYPE_VIDEO = 2;

    @SerializedName(value = "doctorId")
    private int doctorId;

    @SerializedName(value = "callType")
    private int callType;

    @IntDef(value = {CALLTYPE_VOICE, CALLTYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CALLTYPE {

    }
}
