/*
 * A one-method factory for a Retrofit instance.
 */
package cn.lorvezo.mydoctor.base.Net.retrofit;

import retrofit2.Retrofit;

/**
 * Retrofit创建接口
 */
public interface IRetrofitCreater {

    Retrofit createRetrofit();
}
