/*
 * Stores one mobile number in shared preferences; clearing writes the empty string, which
 * getCachedMobile also returns when nothing was saved.
 */
package cn.lorvezo.mydoctor.util;

import cn.lorvezo.mydoctor.common.sharepref.SharedPref;

public class CachedDataUtil {

    public static String getCachedMobile() {
        return SharedPref.getString("cachedMobile", "");
    }

    public static void clearCachedMobile() {
        SharedPref.putString("cachedMobile", "");
    }

    public static void setCachedMobile(String mobile) {
        SharedPref.putString("cachedMobile", mobile);
    }

}
