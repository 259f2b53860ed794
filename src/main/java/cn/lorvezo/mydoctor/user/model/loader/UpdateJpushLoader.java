/*
 * Sends the device's push registration ID to "user/device". The UpdatePushRegIDRequest given at
 * construction is stored and turned into a Call each time createCall runs.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.UpdatePushRegIDRequest;

import retrofit2.Call;
import retrofit2.Retrofit;

public class UpdateJpushLoader extends RetrofitModelLoader<BaseResponse<String>> {

        private UpdatePushRegIDRequest request;

        public UpdateJpushLoader(Context context, Retrofit retrofit, UpdatePushRegIDRequest request) {
            super(context, retrofit);
            this.request = request;
        }
        /**
         * The reply is parsed as BaseResponse<String>, like the other calls that return no login
         * data.
         */
        @Override
        public Call<BaseResponse<String>> createCall(Retrofit retrofit) {
            return retrofit.create(UserNetApi.class).updatePushRegId(request);
        }
}
