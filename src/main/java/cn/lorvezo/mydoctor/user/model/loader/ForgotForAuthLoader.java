/*
 * First password-reset step: it asks the server to send a code to a phone number. It also serves
 * as AuthCodeView's loader adapter, so the view sets the phone number, reads it back and asks for
 * new loaders through createLoader. All of these work on one request object.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.ResetPwdRequestCodeRequest;
import cn.lorvezo.mydoctor.view.AuthCodeView;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ForgotForAuthLoader extends RetrofitModelLoader<BaseResponse<String>> implements AuthCodeView.AuthCodeLoaderAdapter {

    /**
     * Starts empty; setPhoneNumber must fill the phone number before createCall, or the request
     * goes out without one.
     */
    private ResetPwdRequestCodeRequest request = new ResetPwdRequestCodeRequest();
    /**
     * Stored so that createLoader can build a copy with the same Retrofit instance.
     */
    private Retrofit retrofit;

    public ForgotForAuthLoader(Context context, Retrofit retrofit) {
        super(context, retrofit);
        this.retrofit = retrofit;
    }

    @Override
    public Call<BaseResponse<String>> createCall(Retrofit retrofit) {
        return retrofit.create(UserNetApi.class).requestResetCode(request);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        request.setMobilePhone(phoneNumber);
    }

    @Override
    public String getPhoneNumber() {
        return request.getMobilePhone();
    }

    /**
     * Returns a new loader carrying the current phone number, so each new request runs on its own
     * instance.
     */
    @Override
    public Loader createLoader() {
        ForgotForAuthLoader loader = new ForgotForAuthLoader(getContext(), retrofit);
        loader.setPhoneNumber(request.getMobilePhone());
        return loader;
    }

    @Override
    public void showError(Context context, int errorCode, String errorMsg) {

    }
}
