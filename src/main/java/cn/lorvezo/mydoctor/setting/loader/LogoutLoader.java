/*
 * Loader for the logout request: createCall builds a SettingNetApi proxy from the given Retrofit
 * and returns its body-less logout call, typed as a string-payload BaseResponse.
 */
package cn.lorvezo.mydoctor.setting.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.setting.SettingNetApi;

import retrofit2.Call;
import retrofit2.Retrofit;

public class LogoutLoader extends RetrofitModelLoader<BaseResponse<String>> {


    public LogoutLoader(Context context, Retrofit retrofit) {
        super(context, retrofit);
    }

    @Override
    public Call<BaseResponse<String>> createCall(Retrofit retrofit) {
        return retrofit.create(SettingNetApi.class).logout();
    }
}
