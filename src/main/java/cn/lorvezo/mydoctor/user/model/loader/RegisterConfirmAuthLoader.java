/*
 * Second registration step: it posts a RegisterConfirmRequest to "user/register", the same path
 * the first step uses. The reply is parsed as LoginResponse.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.RegisterConfirmRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RegisterConfirmAuthLoader extends RetrofitModelLoader<LoginResponse> {

        private RegisterConfirmRequest request;

        public RegisterConfirmAuthLoader(Context context, Retrofit retrofit, RegisterConfirmRequest request) {
            super(context, retrofit);
            this.request = request;
        }
        /**
         * The API method is chosen by the request type, since both registration steps share one
         * path.
         */
        @Override
        public Call<LoginResponse> createCall(Retrofit retrofit) {
            return retrofit.create(UserNetApi.class).confirmRegister(request);
        }
}
