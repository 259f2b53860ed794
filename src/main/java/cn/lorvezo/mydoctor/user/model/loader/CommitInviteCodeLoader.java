/*
 * Posts an invite code to the server. The UpdateUserRequest given to the constructor is kept as is
 * and sent through UserNetApi.addInviteCode whenever the overridden createCall is invoked.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.UpdateUserRequest;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CommitInviteCodeLoader extends RetrofitModelLoader<BaseResponse<String>> {

    private UpdateUserRequest request;

    public CommitInviteCodeLoader(Context context, Retrofit retrofit, UpdateUserRequest request) {
        super(context, retrofit);
        this.request = request;
    }

    /**
     * Builds a new, unexecuted Call from the stored request and the Retrofit instance it is given.
     */
    @Override
    public Call<BaseResponse<String>> createCall(Retrofit retrofit) {
        return retrofit.create(UserNetApi.class).addInviteCode(request);
    }
}
