/*
 * Retrofit factory for authorized calls. It pairs the shared AuthClient with the base URL made by
 * passing DingBoxConfig.apiRootUrl through BaseConfig.serverUrl.
 */
package cn.lorvezo.dingbox.common.net.retrofit;

import android.content.Context;

import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.dingbox.common.net.client.AuthClient;

import okhttp3.OkHttpClient;

/**
 * 经过授权的retrofit
 */

public class AuthRetrofitFactory extends AbstractRetrofitFactory {
    private Context context;
    public AuthRetrofitFactory(Context context){
        this.context = context;
    }
    @Override
    public OkHttpClient createClient() {
        // Returns the process-wide singleton, so every factory shares one client and the first
        // Context passed in is the one kept.
        return AuthClient.getClient(context);
    }

    @Override
    public String getBaseUrl() {
        return BaseConfig.serverUrl(DingBoxConfig.apiRootUrl);
    }


}
