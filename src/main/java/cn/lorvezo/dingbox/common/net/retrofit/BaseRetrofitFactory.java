/*
 * Retrofit factory for ordinary calls. It pairs the shared cached Client with the base URL made by
 * passing DingBoxConfig.apiRootUrl through BaseConfig.serverUrl.
 */
package cn.lorvezo.dingbox.common.net.retrofit;

import android.content.Context;

import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.dingbox.common.net.client.Client;

import okhttp3.OkHttpClient;

/**
 * 具体创建Retrofit工厂类
 */

public class BaseRetrofitFactory extends AbstractRetrofitFactory {

    private Context context;
    public BaseRetrofitFactory(Context context){
        this.context = context;
    }

    @Override
    public OkHttpClient createClient() {
        // Returns the process-wide singleton, so every factory shares one client and the first
        // Context passed in is the one kept.
        return Client.getClient(context);
    }

    @Override
    public String getBaseUrl() {
        return BaseConfig.serverUrl(DingBoxConfig.apiRootUrl);
    }

}
