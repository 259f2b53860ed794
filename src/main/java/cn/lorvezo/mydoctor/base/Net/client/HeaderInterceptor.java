/*
 * Rewrites each outgoing request's headers before it proceeds down the OkHttp chain. Each client
 * builds its own instance, passing its user agent and a flag for the token.
 */
package cn.lorvezo.mydoctor.base.Net.client;

import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求加上User-Agent与json头;授权请求另加当前登录用户的Token
 */
class HeaderInterceptor implements Interceptor {

    private final String userAgent;
    private final boolean withToken;

    HeaderInterceptor(String userAgent, boolean withToken) {
        this.userAgent = userAgent;
        this.withToken = withToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value of the same name already on the request, so these values
        // override whatever a caller set.
        Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .header("Content-Type", "application/json");
        if (withToken) {
            // Read on every request, so a login or logout takes effect at once.
            builder.header("Token", UserInfoUtils.getToken());
        }
        // The rebuilt request is sent on, and its response is returned unchanged.
        return chain.proceed(builder.build());
    }
}
