/*
 * Builds a Retrofit instance from an OkHttpClient and a base URL that subclasses supply, with a
 * Gson converter and an RxJava call adapter. createRetrofit calls both abstract hooks on every
 * call and returns a new Retrofit each time.
 */
package cn.lorvezo.mydoctor.base.Net.retrofit;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit create 基类
 */
public abstract class AbstractRetrofitFactory implements IRetrofitCreater{

    /**
     * This is optional. The no-argument constructor leaves it null, and null selects the default
     * Gson converter.
     */
    private Gson gson ;

    public AbstractRetrofitFactory(Gson gson){
        this.gson = gson;
    }

    public AbstractRetrofitFactory(){

    }

    @Override
    public Retrofit createRetrofit() {

        // A null gson uses GsonConverterFactory.create() with default settings. Otherwise the
        // given instance handles conversion. The two branches differ in nothing else.
        return gson == null ? new Retrofit.Builder()
                .client(createClient())
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build() : new Retrofit.Builder()
                .client(createClient())
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public abstract OkHttpClient createClient();

    public abstract String getBaseUrl();

}
