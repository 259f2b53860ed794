/*
 * Final password-reset step: it sends the new password to "user/lost-password". Unlike the earlier
 * reset steps, the reply is parsed as LoginResponse.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.ResetPwdNewPwdRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ReSetPassLoader extends RetrofitModelLoader<LoginResponse> {

        private ResetPwdNewPwdRequest request;

        public ReSetPassLoader(Context context, Retrofit retrofit, ResetPwdNewPwdRequest request) {
            super(context, retrofit);
            this.request = request;
        }
        /**
         * The Call goes to the same path as requestResetCode and submitResetCode; only the body
         * type differs.
         */
        @Override
        public Call<LoginResponse> createCall(Retrofit retrofit) {
            return retrofit.create(UserNetApi.class).resetPassword(request);
        }
}
