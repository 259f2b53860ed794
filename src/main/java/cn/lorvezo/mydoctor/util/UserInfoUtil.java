/*
 * Reads the saved user mobile number from SharedPref, passing an empty string as the default.
 */
package cn.lorvezo.mydoctor.util;

import cn.lorvezo.mydoctor.sharepref.SharedPref;

public class UserInfoUtil {

    public static String getUserMobile() {

        return SharedPref.getString("user_mobile", "");

    }
}
