/*
 * Template for assembling an OkHttpClient. build calls createBuilder, then the subclass's
 * interceptor and cache steps, then the optional applyExtras hook, and returns the finished
 * client. Subclasses supply the two abstract steps, and applyExtras sees the builder after both
 * have run.
 */
package cn.lorvezo.dingbox.common.net.client;

import okhttp3.OkHttpClient;

/**
 * OkhttpClient抽象创建者,定义创建OkhttpClient的步骤,以及属性配置
 */

public abstract class AbstractOkhttpClientBuilder implements IClientBuilder<OkHttpClient> {

    public static long timeoutSeconds = 60;

    public OkHttpClient build() {
        OkHttpClient.Builder builder = createBuilder();
        configureInterceptors(builder);  //拦截器设置
        configureCache(builder);       //  缓存设置
        applyExtras(builder);
        return builder.build(); //创建okhttp
    }

    /**
     * 构造OkHttpClient的构造器
     */
    public OkHttpClient.Builder createBuilder() {
        // Starting from a fresh client's builder carries every default OkHttp setting over unless
        // a later step changes it.
        OkHttpClient okHttpClient = new OkHttpClient();//创建
        if (okHttpClient != null) {
            return okHttpClient.newBuilder(); // 从默认配置的client获取构造器
        } else {
            throw new IllegalArgumentException("使用基类需要配置okHttpClient");
        }
    }



    /**
     * 配置拦截器
     */
    public abstract void configureInterceptors(OkHttpClient.Builder builder);

    /**
     * 配置缓存设置属性
     */
    public abstract void configureCache(OkHttpClient.Builder builder);

    /**
     * 拓展属性
     */
    public void applyExtras(OkHttpClient.Builder builder) { }
}
