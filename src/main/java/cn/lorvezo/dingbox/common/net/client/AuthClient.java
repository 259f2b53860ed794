/*
 * Lazily builds one OkHttpClient from AuthOkhttpClientBuilder and returns that same instance on
 * every later call.
 */
package cn.lorvezo.dingbox.common.net.client;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * 授权OkhttpClient
 */

public class AuthClient {
    private static volatile OkHttpClient instance = null;

    private AuthClient() {

    }

    //生成对应的client
    public static OkHttpClient getClient(Context context) {
        // With double-checked locking on the volatile field, concurrent first calls build only one
        // client, using the first caller's Context.
        if (instance == null) {
            synchronized (AuthClient.class) {
                if (instance == null) {
                    instance = new AuthOkhttpClientBuilder(context).build();
                }
            }
        }
        return instance;
    }
}
