/*
 * A Gson-mapped doctor with a string id, a head picture and a real name. getDoctorId turns the
 * stored id string into an int on each call.
 */
package cn.lorvezo.mydoctor.voip.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DoctorResponse implements Serializable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DoctorStatus {
    }


    public int getDoctorId() {
        return parseDoctorId(doctorId);
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadPic() {
        return headPic;
    }

    @SerializedName(value = "doctorId")
    private String doctorId;

    @SerializedName(value = "headPic")
    private String headPic;

    @SerializedName(value = "realName")
    private String realName;


    /**
     * A null or empty id gives -1. For example, "42" gives 42. A non-numeric id makes
     * Integer.valueOf throw NumberFormatException, and the result is auto-unboxed.
     */
    private int parseDoctorId(String id) {
        return TextUtils.isEmpty(id) ? -1 : Integer.valueOf(id);
    }

    /**
     * 医生上次通话类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DOCTOR_LASTCALLTAG {
    }
}
