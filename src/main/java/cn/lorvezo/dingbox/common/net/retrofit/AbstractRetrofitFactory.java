/*
 * Template for Retrofit instances: subclasses provide the OkHttpClient and the base URL, and
 * createRetrofit combines them with a Gson converter and an RxJava call adapter. Each
 * createRetrofit call builds a new Retrofit object around whatever client createClient returns.
 */
package cn.lorvezo.dingbox.common.net.retrofit;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 抽象Retrofit工厂类,定义创建Retrofit的方式
 */

public abstract class AbstractRetrofitFactory implements IRetrofitCreater {

    /**
     * When null, createRetrofit uses GsonConverterFactory's default Gson; otherwise this instance
     * controls JSON parsing.
     */
    private Gson gson ;

    /**
     * 具体创建Retrofit的工厂中会去实现这个方法，获取到对应的OkhttpClient
     */
    public abstract OkHttpClient createClient();
    //Retrofit 连接的网络地址
    public abstract String getBaseUrl();

    /**
     * Retrofit.Builder throws if the base URL's path does not end in "/", so getBaseUrl must
     * return such a URL.
     */
    public Retrofit createRetrofit() {
        Retrofit retrofit = null;
        if(gson == null) {             //判断gson有没有初始化,没有则使用默认Gson,有则使用该Gson
            // The RxJava adapter lets service interfaces declare Observable return types.
            retrofit = new Retrofit.Builder()
                    .client(createClient())
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())   //Retrofit 支持 Gson 来解析 Response
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }else{
            retrofit = new Retrofit.Builder()
                    .client(createClient())
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))   //Retrofit 支持 Gson 来解析 Response
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
