/*
 * Gives AbstractRetrofitFactory a client built from a context by Client, plus BaseConfig's default
 * base URL. No Gson is passed, so the default converter applies.
 */
package cn.lorvezo.mydoctor.base.Net.retrofit;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.client.Client;
import cn.lorvezo.mydoctor.base.config.BaseConfig;

import okhttp3.OkHttpClient;

/**
 * Retrofit 基类
 */

public class BaseRetrofitFactory extends AbstractRetrofitFactory {
    /**
     * This context is passed to Client.getClient every time a Retrofit is built.
     */
    private Context context;
    public BaseRetrofitFactory(Context context){
        this.context = context;
    }

    @Override
    public OkHttpClient createClient() {
        return Client.getClient(context);
    }

    @Override
    public String getBaseUrl() {
        return BaseConfig.getInstance().getBaseUrl();
    }
}
