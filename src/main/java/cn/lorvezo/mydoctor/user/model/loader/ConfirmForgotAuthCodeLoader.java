/*
 * Second password-reset step: it sends the user's verification code to "user/lost-password". The
 * request given at construction is stored and turned into a Call by createCall.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.ResetPwdSubmitCodeRequest;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ConfirmForgotAuthCodeLoader extends RetrofitModelLoader<BaseResponse<String>> {

    private ResetPwdSubmitCodeRequest request;

    public ConfirmForgotAuthCodeLoader(Context context, Retrofit retrofit, ResetPwdSubmitCodeRequest request) {
        super(context, retrofit);
        this.request = request;
    }

    /**
     * The reply is parsed as BaseResponse<String>; only the final reset step returns
     * LoginResponse.
     */
    @Override
    public Call<BaseResponse<String>> createCall(Retrofit retrofit) {
        return retrofit.create(UserNetApi.class).submitResetCode(request);
    }
}
