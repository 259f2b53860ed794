/*
 * Lazily builds one shared OkHttpClient for the partner API, using the legacy user agent plus the
 * JSON header and the current user's token.
 */
package cn.lorvezo.mydoctor.base.Net.client;

import cn.lorvezo.mydoctor.util.AppEnv;

import okhttp3.OkHttpClient;

/**
 * 合作方(LanHai)接口的OkhttpClient,使用旧版User-Agent,并带上当前登录用户的Token(设置密码、修改密码、退出登录靠它认出账户)
 */
public class LanHaiClient {
    private static volatile OkHttpClient instance = null;

    private LanHaiClient() {

    }

    public static OkHttpClient getClient() {
        // Same double-checked locking on the volatile field as AuthClient.
        if (instance == null) {
            synchronized (LanHaiClient.class) {
                if (instance == null) {
                    instance = new OkHttpClient.Builder()
                            .addInterceptor(new HeaderInterceptor(AppEnv.legacyUserAgent, true))
                            .build();
                }
            }
        }
        return instance;
    }
}
