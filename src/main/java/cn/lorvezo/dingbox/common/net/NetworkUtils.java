/*
 * Static hook that both client builders call before they add their interceptor; its body is empty,
 * so it changes nothing.
 */
package cn.lorvezo.dingbox.common.net;

import okhttp3.OkHttpClient;

/**
 * 网络相关工具类
 */

public class NetworkUtils {
    public static void applyNetworkSettings(OkHttpClient.Builder builder) {
    }
}
