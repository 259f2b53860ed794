/*
 * Lazily builds one OkHttpClient from BaseOkhttpClientBuilder and shares it. Double-checked
 * locking on the volatile field means concurrent first calls create only one client, using the
 * first caller's Context.
 */
package cn.lorvezo.dingbox.common.net.client;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Okhttp的client控制类
 */

public class Client {
    private static volatile OkHttpClient instance = null;

    private Client() {

    }

    //生成对应的client
    public static OkHttpClient getClient(Context context) {
        if (instance == null) {
            synchronized (Client.class) {
                if (instance == null) {
                    instance = new BaseOkhttpClientBuilder(context).build();
                }
            }
        }
        return instance;
    }
}
