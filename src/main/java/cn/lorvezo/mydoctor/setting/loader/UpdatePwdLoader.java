/*
 * Loader for the password change. It holds the UpdatePasswordRequest given at construction, and
 * createCall turns it into an updatePassword call on a SettingNetApi proxy from the supplied
 * Retrofit, answered as a LoginResponse.
 */
package cn.lorvezo.mydoctor.setting.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.setting.SettingNetApi;
import cn.lorvezo.mydoctor.user.model.request.UpdatePasswordRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class UpdatePwdLoader extends RetrofitModelLoader<LoginResponse> {

    private UpdatePasswordRequest request;

    public UpdatePwdLoader(Context context, Retrofit retrofit, UpdatePasswordRequest request) {
        super(context, retrofit);
        // Only the reference is kept; the request is read when createCall runs, not here.
        this.request = request;
    }


    @Override
    public Call<LoginResponse> createCall(Retrofit retrofit) {
        return retrofit.create(SettingNetApi.class).updatePassword(request);
    }
}
