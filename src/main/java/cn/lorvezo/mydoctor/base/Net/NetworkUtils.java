/*
 * Turns a failed request into one toast: HTTP status errors, I/O failures and all other throwables
 * each map to a message string.
 */
package cn.lorvezo.mydoctor.base.Net;

import android.content.Context;

import cn.lorvezo.mydoctor.base.R;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 网络请求错误的统一提示
 */
public class NetworkUtils {

    /**
     * 请求异常:网络不通或超时(IOException)提示检查网络;Http状态码错误按状态码提示;其余为系统错误
     */
    public static void handleError(Context context, Throwable throwable) {
        // HttpException means a response arrived with an error status, while IOException covers
        // requests that got no response at all.
        if (throwable instanceof HttpException) {
            showHttpStatusTips(((HttpException) throwable).code(), context);
        } else if (throwable instanceof IOException) {
            LorvezoToast.getInstance(context).showMessage(R.string.no_network_tips);
        } else {
            LorvezoToast.getInstance(context).showMessage(R.string.system_error_tips);
        }
    }

    /**
     * Http请求成功但状态码非2xx:5xx为服务器错误,其余为系统错误
     */
    public static void showHttpStatusTips(int code, Context context) {
        // For example, 503 shows server_error_tips, while 404 or 401 show system_error_tips.
        if (code >= 500) {
            LorvezoToast.getInstance(context).showMessage(R.string.server_error_tips);
        } else {
            LorvezoToast.getInstance(context).showMessage(R.string.system_error_tips);
        }
    }
}
