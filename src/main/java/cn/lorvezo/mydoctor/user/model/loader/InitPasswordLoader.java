/*
 * Sets the account's initial password by posting to "user/register/init-password". The request
 * given at construction is stored and sent when createCall runs.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.InitPasswordRequest;

import retrofit2.Call;
import retrofit2.Retrofit;

public class InitPasswordLoader extends RetrofitModelLoader<BaseResponse<String>> {

        private InitPasswordRequest request;

        public InitPasswordLoader(Context context, Retrofit retrofit, InitPasswordRequest request) {
            super(context, retrofit);
            this.request = request;
        }
        /**
         * The reply is parsed as BaseResponse<String>, not LoginResponse.
         */
        @Override
        public Call<BaseResponse<String>> createCall(Retrofit retrofit) {
            return retrofit.create(UserNetApi.class).initPassword(request);
        }
}
