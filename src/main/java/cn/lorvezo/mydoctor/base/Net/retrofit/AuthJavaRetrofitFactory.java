/*
 * Keeps the parent's authenticated client but points Retrofit at BaseConfig's Java base URL
 * instead of the default base URL.
 */
package cn.lorvezo.mydoctor.base.Net.retrofit;

import cn.lorvezo.mydoctor.base.config.BaseConfig;

import com.google.gson.Gson;

/**
 * 认证Java
 *
 */

public class AuthJavaRetrofitFactory extends AuthRetrofitFactory {

    public AuthJavaRetrofitFactory(Gson gson) {
        super(gson);
    }

    public AuthJavaRetrofitFactory() {
    }

    @Override
    public String getBaseUrl() {
        return BaseConfig.getInstance().getJavaBaseUrl();
    }

}
