/*
 * Thin static accessors over SharedPref for the user's mobile, icon, token and account key, each
 * read with an empty-string default. AuthUtils checks the token through isTokenEmpty and calls
 * clear when a session ends.
 */
package cn.lorvezo.mydoctor.common.utils;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.common.sharepref.SharedPref;

/**
 * 纯粹操作shared value的类
 */
public class UserInfoUtils
{

    public static String getMobile()
    {
        return SharedPref.getString("user_mobile", "");
    }

    public static String getIcon()
    {
        return SharedPref.getString("user_icon", "");
    }

    public static String getToken()
    {
        return SharedPref.getString("token", "");
    }

    public static String getAccountKey()
    {
        return SharedPref.getString("user_account_key", "");
    }

    public static void setMobile(String mobile)
    {
        SharedPref.putString("user_mobile", mobile);
    }

    public static void setIcon(String icon)
    {
        SharedPref.putString("user_icon", icon);
    }

    public static void setToken(String token)
    {
        SharedPref.putString("token", token);
    }

    public static void setAccountKey(String key)
    {
        SharedPref.putString("user_account_key", key);
    }

    /**
     * Writes empty strings rather than removing keys. The getters return an empty string for both
     * stored-empty and missing keys, so isTokenEmpty is true afterward.
     */
    public static void clear()
    {
        setMobile("");
        setAccountKey("");
        setToken("");
        setIcon("");
    }

    public static boolean isTokenEmpty()
    {
        //目前token失效的验证规则只有一条，如果token是空的，说明已经登出
        return TextUtils.isEmpty(UserInfoUtils.getToken());

    }

    public static boolean hasToken()
    {
        // Always the exact negation of isTokenEmpty.
        return !TextUtils.isEmpty(UserInfoUtils.getToken());
    }

}
