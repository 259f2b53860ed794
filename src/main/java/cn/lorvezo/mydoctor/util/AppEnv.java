/*
 * Builds request user-agent strings at class load from the device model, the OS release and the
 * channel id from Utils.getCid, so the application instance must exist before first use.
 */
package cn.lorvezo.mydoctor.util;

import android.os.Build;

import cn.lorvezo.mydoctor.LorvezoApplication;

public class AppEnv {

    //Build.MODEL
    public static final String deviceModel = Build.MODEL;

    //设备android 系统版本
    public static final String osVersion = Build.VERSION.RELEASE;

    public static final String userAgent = "LorveZo/2.5.0.1012; Android/" + osVersion + "; " +
            deviceModel + "; Chl/" + Utils.getCid(LorvezoApplication.getInstance());
    public static final String legacyUserAgent = "LorveZo/1.0; Android/" + osVersion + "; " +
            deviceModel + " ;Chl/" + Utils.getCid(LorvezoApplication.getInstance());

    public static boolean enabled;

}
