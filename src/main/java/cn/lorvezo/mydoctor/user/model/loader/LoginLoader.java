/*
 * Logs the user in by sending the stored LoginForRequest to "user/login". The reply is parsed as
 * LoginResponse.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.LoginForRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class LoginLoader extends RetrofitModelLoader<LoginResponse> {

        private LoginForRequest request;

        public LoginLoader(Context context, Retrofit retrofit, LoginForRequest request) {
            super(context, retrofit);
            this.request = request;
        }
        /**
         * Each call builds a new Call from the same request object.
         */
        @Override
        public Call<LoginResponse> createCall(Retrofit retrofit) {
            return retrofit.create(UserNetApi.class).login(request);
        }
}
