package cn.lorvezo.mydoctor.base.Net.client;

import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.util.AppEnv;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 授权OkhttpClient:每个请求带上当前登录用户的Token
 */
public class AuthClient {
    private static volatile OkHttpClient instance = null;

    private AuthClient() {

    }

    public static OkHttpClient getClient() {
        if (instance == null) {
            synchronized (AuthClient.class) {
                if (instance == null) {
                    instance = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // The token is read on every request, so a login or logout
                                    // takes effect at once.
                                    Request request = chain.request().newBuilder()
                                            .header("User-Agent", AppEnv.userAgent)
                                            .header("Content-Type", "application/json")
                                            .header("Token", UserInfoUtils.getToken())
                                            .build();
                                    return chain.proceed(request);
                                }
                            })
                            .build();
                }
            }
        }
        return instance;
    }
}
