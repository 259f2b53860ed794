/*
 * First registration step: it posts the phone number to "user/register" and gets back a string
 * response. It also acts as AuthCodeView's loader adapter, so the view sets and reads the phone
 * number through it and asks createLoader for new loaders. showError turns one server error code
 * into a dialog that leads to registering again or to logging in.
 */
package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;
import android.support.v4.content.Loader;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.common.widgets.dialog.ChooseDialog;
import cn.lorvezo.mydoctor.user.model.UserNetApi;
import cn.lorvezo.mydoctor.user.model.request.RegisterForRequest;
import cn.lorvezo.mydoctor.user.ui.activity.LoginActivity;
import cn.lorvezo.mydoctor.user.ui.activity.RegisterActivity;
import cn.lorvezo.mydoctor.view.AuthCodeView;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 注册页面的网络请求类
 */

public class RegisterForAuthLoader extends RetrofitModelLoader<BaseResponse<String>> implements AuthCodeView.AuthCodeLoaderAdapter {

    /**
     * Starts empty; setPhoneNumber must fill the mobile number before createCall builds the
     * request.
     */
    private RegisterForRequest request = new RegisterForRequest();
    /**
     * Stored so that createLoader can build a copy with the same Retrofit instance.
     */
    private Retrofit retrofit2;

    public RegisterForAuthLoader(Context context, Retrofit retrofit) {
        super(context, retrofit);
        retrofit2 = retrofit;
    }

    @Override
    public Call<BaseResponse<String>> createCall(Retrofit retrofit) {
        return retrofit.create(UserNetApi.class).register(request);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        request.setMobileNum(phoneNumber);
    }

    @Override
    public String getPhoneNumber() {
        return request.getMobileNum();
    }

    /**
     * Returns a new loader carrying the current phone number, so each new request runs on its own
     * instance.
     */
    @Override
    public Loader createLoader() {
        RegisterForAuthLoader loader = new RegisterForAuthLoader(getContext(), retrofit2);
        loader.setPhoneNumber(request.getMobileNum());
        return loader;
    }

    /**
     * Only errorCode 2 is handled; for any other code nothing is shown.
     */
    @Override
    public void showError(final Context context, int errorCode, String errorMsg) {
        switch (errorCode) {
            // Shows the server's message with two buttons: one opens the registration screen
            // again, the other opens login.
            case 2: {
                ChooseDialog dialog = new ChooseDialog(context);
                dialog.setMessage(errorMsg)
                        .setButton1(context.getString(R.string.core_register_again), new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                RegisterActivity.start(context);
                            }
                        })
                        .setButton2(context.getString(R.string.core_go_login), new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // The phone number is read from the request when the button is
                                // clicked, so login gets the number last set on this loader.
                                LoginActivity.startWithPhone(context, getPhoneNumber());
                            }
                        })
                        .show();
            }
            break;
        }
    }
}
