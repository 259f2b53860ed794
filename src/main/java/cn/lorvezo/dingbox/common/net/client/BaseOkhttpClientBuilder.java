/*
 * Builds the general-purpose client. An interceptor sets User-Agent and Content-Type on every
 * request, and responses are cached on disk under the app's external cache directory. Unlike the
 * auth builder, it adds no Token header.
 */
package cn.lorvezo.dingbox.common.net.client;

import android.content.Context;

import cn.lorvezo.dingbox.common.Utils;
import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.dingbox.common.net.NetworkUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 具体基础OkhttpClient构建者
 */

public class BaseOkhttpClientBuilder extends AbstractOkhttpClientBuilder {

    Context context;
    public BaseOkhttpClientBuilder(Context context){
        this.context = context;
    }

    @Override
    public void configureInterceptors(OkHttpClient.Builder builder) {

        NetworkUtils.applyNetworkSettings(builder);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // Same User-Agent format as the auth builder, built again for each request.
                // header() overwrites any existing values with these names rather than adding a
                // second copy.
                Request request = chain.request();
                 //设置user-agent，包括项目的版本号、包名、手机系统版本号、设备标识、手机型号
                final String userAgent = "DingBox/1.1;"+context.getPackageName()+DingBoxConfig.userAgentOsPart+ Utils.getDeviceId(context)+DingBoxConfig.userAgentDevicePart;
                //添加json解析头
                Request newRequest = request.newBuilder()
                        .header("User-Agent", userAgent)
                        .header("Content-Type", "application/json")
                        .build();
                return chain.proceed(newRequest);
            }
        });
    }

    @Override
    public void configureCache(OkHttpClient.Builder builder) {
        // The folder "OKHttpCache" sits under getExternalCacheDir(). build() calls this step after
        // configureInterceptors.
        File sdcache = new File(context.getExternalCacheDir(), "OKHttpCache");
        // 10 * 1024 * 1024 = 10,485,760 bytes, the maximum size of the disk cache.
        int cacheSize = 10 * 1024 * 1024;
        builder.cache(new Cache(sdcache, cacheSize));
    }
}
