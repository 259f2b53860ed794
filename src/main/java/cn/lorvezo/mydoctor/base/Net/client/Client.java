/*
 * Lazily builds one shared OkHttpClient with the app's user agent and JSON content type but no
 * token, backed by a disk response cache.
 */
package cn.lorvezo.mydoctor.base.Net.client;

import android.content.Context;

import cn.lorvezo.mydoctor.util.AppEnv;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * 基础OkhttpClient:带User-Agent与json头,有响应缓存,不带用户Token
 */
public class Client {
    private static volatile OkHttpClient instance = null;

    private Client() {

    }

    public static OkHttpClient getClient(Context context) {
        // Only the first context passed is ever used.
        if (instance == null) {
            synchronized (Client.class) {
                if (instance == null) {
                    // 10 * 1024 * 1024 bytes are kept before older entries are evicted.
                    Cache cache = new Cache(new File(context.getApplicationContext().getCacheDir(), "OKHttpCache"), 10 * 1024 * 1024);
                    // withToken is false, so the interceptor sets only User-Agent and
                    // Content-Type.
                    instance = new OkHttpClient.Builder()
                            .addInterceptor(new HeaderInterceptor(AppEnv.userAgent, false))
                            .cache(cache)
                            .build();
                }
            }
        }
        return instance;
    }
}
