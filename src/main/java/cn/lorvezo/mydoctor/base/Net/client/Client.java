package cn.lorvezo.mydoctor.base.Net.client;

import android.content.Context;

import cn.lorvezo.mydoctor.util.AppEnv;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
                    instance = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request().newBuilder()
                                            .header("User-Agent", AppEnv.userAgent)
                                            .header("Content-Type", "application/json")
                                            .build();
                                    return chain.proceed(request);
                                }
                            })
                            .cache(cache)
                            .build();
                }
            }
        }
        return instance;
    }
}
