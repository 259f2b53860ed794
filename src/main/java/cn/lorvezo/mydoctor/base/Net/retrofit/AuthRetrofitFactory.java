/*
 * Supplies AbstractRetrofitFactory with the authenticated OkHttpClient from AuthClient and
 * BaseConfig's default base URL. A custom Gson can be passed through to the parent.
 */
package cn.lorvezo.mydoctor.base.Net.retrofit;

import cn.lorvezo.mydoctor.base.Net.client.AuthClient;
import cn.lorvezo.mydoctor.base.config.BaseConfig;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * Retrofit 认证工厂类
 */

public class AuthRetrofitFactory extends AbstractRetrofitFactory{
    public AuthRetrofitFactory(Gson gson) {
        super(gson);
    }

    public AuthRetrofitFactory() {
    }

    /**
     * The client is fetched again on each createRetrofit call and is not cached here.
     */
    @Override
    public OkHttpClient createClient() {
        return AuthClient.getClient();
    }

    @Override
    public String getBaseUrl() {
        return BaseConfig.getInstance().getBaseUrl();
    }
}
