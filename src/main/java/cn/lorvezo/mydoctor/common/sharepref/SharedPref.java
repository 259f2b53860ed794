/*
 * Static helpers over one private preferences file, NAME, which is opened through the application
 * context on every call. Each getter returns its default when the key is missing, and each put
 * commits with apply, which writes to disk in the background.
 */
package cn.lorvezo.mydoctor.common.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lorvezo.mydoctor.base.activity.BaseApplication;

/**
 * 应用级 SharedPreferences 读写
 */
public class SharedPref {

    private static final String NAME = "lorvezo_pref";

    private static SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Shorthand for getString(key): a missing key gives an empty string rather than null.
     */
    public static String get(String key) {
        return getString(key);
    }

    /**
     * Shorthand for putBoolean, so it is not a counterpart of get, which reads a string.
     */
    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
