/*
 * Defines call status codes 0 to 9, grouped by the CALLSTATUS IntDef, and a body with token,
 * callId and status held as strings. With no @SerializedName, Gson uses the field names themselves
 * as JSON keys.
 */
package cn.lorvezo.mydoctor.voip.request;

import android.support.annotation.IntDef;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@NotProguard
public class UpdateVoiceRequst {

    @IntDef(value = {CALLSTATUS_CALLCONNECTED,
            CALLSTATUS_DOCREV,
            CALLSTATUS_DOCREJECT,
            CALLSTATUS_ANSWERING,
            CALLSTATUS_CALLEND,
            CALLSTATUS_USERCANCEL,
            CALLSTATUS_DOCTIMEOUT,
            CALLSTATUS_SYSTEMERROR,
            CALLSTATUS_USERREJECT,
            CALLSTATUS_DOCTORLOCK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CALLSTATUS {
    }

    public static final int CALLSTATUS_CALLCONNECTED = 0;//用户成功呼叫平台
    public static final int CALLSTATUS_DOCREV = 1;//医生成功接听
    public static final int CALLSTATUS_DOCREJECT = 2;//医生拒听
    public static final int CALLSTATUS_ANSWERING = 3;//通话中
    public static final int CALLSTATUS_CALLEND = 4;//通话结束
    public static final int CALLSTATUS_USERCANCEL = 5;//用户取消
    public static final int CALLSTATUS_DOCTIMEOUT = 6;//医生无应答
    public static final int CALLSTATUS_SYSTEMERROR = 7;//平台呼叫医生系统错误
    public static final int CALLSTATUS_USERREJECT = 8;//用户拒听
    public static final int CALLSTATUS_DOCTORLOCK = 9;//医生被锁定

    /**
     * Has the same value as CALLSTATUS_USERCANCEL (5) but is not listed in the CALLSTATUS IntDef.
     */
    public static final int CANCLE = 5;



    private String token;
    private String callId;
    private String status;
}
