package cn.lorvezo.mydoctor.base.Net.client;

import cn.lorvezo.mydoctor.util.AppEnv;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 合作方(LanHai)接口的OkhttpClient,使用旧版User-Agent
 */
public class LanHaiClient {
    private static volatile OkHttpClient instance = null;

    private LanHaiClient() {

    }

    public static OkHttpClient getClient() {
        if (instance == null) {
            synchronized (LanHaiClient.class) {
                if (instance == null) {
                    instance = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request().newBuilder()
                                            .header("User-Agent", AppEnv.legacyUserAgent)
                                            .header("Content-Type", "application/json")
                                            .build();
                                    return chain.proceed(request);
                                }
                            })
                            .build();
                }
            }
        }
        return instance;
    }
}
