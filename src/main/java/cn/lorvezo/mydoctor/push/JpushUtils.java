/*
 * Switches the JPush service on or off from the stored "switch_push" preference, which counts as
 * on when it is unset. restorePushState applies that preference. pausePush stops push only while
 * the preference is on.
 */
package cn.lorvezo.mydoctor.push;

import android.content.Context;

import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.jpush.android.api.JPushInterface;

public class JpushUtils {
    private static final String TAG = JpushUtils.class.getSimpleName();

    /**
     * 恢复交互服务状态
     */
    public static void restorePushState(Context context) {
        boolean switch_push = SharedPref.getBoolean("switch_push", true);
        setPushEnabled(context, switch_push);
    }

    /**
     * 推送开关开启时暂停推送
     */
    public static void pausePush(Context context) {
        if (SharedPref.getBoolean("switch_push", true)) {
            JPushInterface.stopPush(context);
        }
    }

    /**
     * 设置交互服务（推送服务）是否启用
     *
     * @param isEnabled true 启用，false：否
     */
    public static void setPushEnabled(Context context, boolean isEnabled) {
        if (isEnabled) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.stopPush(context);
        }
    }
}
