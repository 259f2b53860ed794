/*
 * Lazily builds one shared OkHttpClient whose requests carry the app's user agent, a JSON content
 * type and the logged-in user's token.
 */
package cn.lorvezo.mydoctor.base.Net.client;

import cn.lorvezo.mydoctor.util.AppEnv;

import okhttp3.OkHttpClient;

/**
 * 授权OkhttpClient:每个请求带上当前登录用户的Token
 */
public class AuthClient {
    private static volatile OkHttpClient instance = null;

    private AuthClient() {

    }

    public static OkHttpClient getClient() {
        // Double-checked locking: the volatile field makes the built client visible to other
        // threads, and the inner check stops a second build.
        if (instance == null) {
            synchronized (AuthClient.class) {
                if (instance == null) {
                    instance = new OkHttpClient.Builder()
                            .addInterceptor(new HeaderInterceptor(AppEnv.userAgent, true))
                            .build();
                }
            }
        }
        return instance;
    }
}
