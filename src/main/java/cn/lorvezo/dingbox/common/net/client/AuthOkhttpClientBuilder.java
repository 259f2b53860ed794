/*
 * Builds the client for authorized API calls. An interceptor sets Content-Type, User-Agent and
 * Token headers on every request, and no disk cache is configured. The stored Context is read
 * again on each request.
 */
package cn.lorvezo.dingbox.common.net.client;

import android.content.Context;

import cn.lorvezo.dingbox.common.Passport;
import cn.lorvezo.dingbox.common.Utils;
import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.dingbox.common.net.NetworkUtils;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 具体授权OkhttpClient构建者
 */

public class AuthOkhttpClientBuilder extends AbstractOkhttpClientBuilder {
    Context context;

    public AuthOkhttpClientBuilder(Context context){
        this.context = context;
    }

    @Override
    public void configureInterceptors(OkHttpClient.Builder builder) {
        // Shared network settings go onto the builder before the interceptor, the same as in the
        // base builder.
        NetworkUtils.applyNetworkSettings(builder);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // The User-Agent and token are computed again for each request, so a changed token
                // takes effect without rebuilding the client. header() replaces any value with the
                // same name that the caller set. Example User-Agent:
                // "DingBox/1.1;com.example.app;Android/9;<device id>/<model>".
                Request request = chain.request();
                //设置user-agent，包括项目的版本号、包名、手机系统版本号、设备标识、手机型号
                final String userAgent = "DingBox/1.1;"+context.getPackageName()+DingBoxConfig.userAgentOsPart+ Utils.getDeviceId(context)+DingBoxConfig.userAgentDevicePart;
                 //添加application/json格式头
                // 添加用户身份登录Token验证头
                    request = request
                            .newBuilder()
                            .header("Content-Type", "application/json")
                            .header("User-Agent", userAgent)
                            .header("Token", Passport.getUserToken(context, DingBoxManager.getInstance(context, null).getAddress()))
                            .build();


                return chain.proceed(request);
            }
        });
    }

    /**
     * Left empty, so this client keeps no response cache, unlike the base client.
     */
    @Override
    public void configureCache(OkHttpClient.Builder builder) {

    }
}
