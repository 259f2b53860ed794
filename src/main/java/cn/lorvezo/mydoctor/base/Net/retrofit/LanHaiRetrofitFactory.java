/*
 * Pairs the LanHaiClient OkHttpClient with BaseConfig's LanHai base URL. Only the implicit
 * no-argument constructor exists, so the default Gson converter applies.
 */
package cn.lorvezo.mydoctor.base.Net.retrofit;

import cn.lorvezo.mydoctor.base.Net.client.LanHaiClient;
import cn.lorvezo.mydoctor.base.config.BaseConfig;

import okhttp3.OkHttpClient;

public class LanHaiRetrofitFactory extends AbstractRetrofitFactory {

    @Override
    public OkHttpClient createClient() {
        return LanHaiClient.getClient();
    }

    @Override
    public String getBaseUrl() {
        return BaseConfig.getInstance().getLanHaiBaseUrl();
    }

}
