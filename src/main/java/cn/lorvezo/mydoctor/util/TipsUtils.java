/*
 * Tracks three one-time tips with SharedPref booleans: each tip reads as enabled (default true)
 * until its dismiss method writes false under that tip's key.
 */
package cn.lorvezo.mydoctor.util;

import cn.lorvezo.mydoctor.common.sharepref.SharedPref;

public class TipsUtils {
    public static boolean isMyDoctorTipEnabled() {
        return SharedPref.getBoolean(MYDOCTOR_TIP_ENABLED_KEY, true);
    }

    public static void dismissMyDoctorTip() {
        SharedPref.putBoolean(MYDOCTOR_TIP_ENABLED_KEY, false);
    }

    public static boolean isUserCenterTipEnabled() {
        return SharedPref.getBoolean(USERCENTER_TIP_ENABLED_KEY, true);
    }

    public static void dismissUserCenterTip() {
        SharedPref.putBoolean(USERCENTER_TIP_ENABLED_KEY, false);
    }

    public static boolean isFamilyDetailsTipEnabled() {
        return SharedPref.getBoolean(FAMILYDETAILS_TIP_ENABLED_KEY, true);
    }

    public static void dismissFamilyDetailsTip() {
        SharedPref.putBoolean(FAMILYDETAILS_TIP_ENABLED_KEY, false);
    }

    /**
     * Changing these keys makes every tip show again, because reads fall back to the default true.
     */
    private static final String MYDOCTOR_TIP_ENABLED_KEY = "myDoctorKey";
    private static final String USERCENTER_TIP_ENABLED_KEY = "myUserCenterKey";
    private static final String FAMILYDETAILS_TIP_ENABLED_KEY = "myFamilyDetailsKey";
}
