/*
 * A request body for Gson with explicit JSON keys. Each setter takes an int and stores its decimal
 * string, so these values are sent as JSON strings. The token field has no setter.
 */
package cn.lorvezo.mydoctor.voip.request;

import android.support.annotation.IntDef;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@NotProguard
public class MakeCallRequst {

    public static final int CALLTYPE_VOICE = 1;
    public static final int CALLTYPE_VIDEO = 2;

    @SerializedName(value = "token")
    private String token;
    @SerializedName(value = "doctorId")
    private String doctorId;

    @SerializedName(value = "callType")
    private String callType;

    @SerializedName(value = "gpkgId")
    private String gpkgId;

    @SerializedName(value = "userGpkgId")
    private String userGpkgId;

    public void setCallType(@CALLTYPE int callType) {
        this.callType = String.valueOf(callType);
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = String.valueOf(doctorId);
    }

    public void setUserGpkgId(int userGpkgId) {
        this.userGpkgId = String.valueOf(userGpkgId);
    }

    public void setGpkgId(int gpkgId) {
        // String concatenation gives the same result as String.valueOf: 15 becomes "15".
        this.gpkgId = "" + gpkgId;
    }

    @IntDef(value = {CALLTYPE_VOICE, CALLTYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CALLTYPE {

    }
}
