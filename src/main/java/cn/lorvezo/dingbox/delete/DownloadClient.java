/*
 * Lazily builds one OkHttpClient from DownloadClientBuilder and shares it; the context is used
 * only on the first call, and later calls return the same client whatever context they pass.
 */
package cn.lorvezo.dingbox.delete;

import android.content.Context;

import okhttp3.OkHttpClient;

public class DownloadClient {

    private static volatile OkHttpClient client = null;

    private DownloadClient() {}

    public static OkHttpClient getClient(Context context) {
        if(client == null) {
            synchronized (DownloadClient.class) {
                if(client == null) {
                    client = new DownloadClientBuilder(context).build();
                }
            }
        }
        return client;
    }
}
