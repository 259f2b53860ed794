package cn.lorvezo.mydoctor.base.task;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetworkUtils;
import cn.lorvezo.mydoctor.base.R;
import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.common.utils.AuthUtils;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;

import rx.Subscriber;

/**
 * Works like BaseSubscriber but uses the application context, and also toasts the server message
 * before onSuccess.
 */
public abstract class NetErrorSubscriber<T extends BaseResponse> extends Subscriber {
    @Override
    public void onNext(Object o) {
        // An item that is not of type T fails at the call site.
        handleResponse((T) o);
    }

    @Override
    public void onCompleted() {
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFinished();
        NetworkUtils.handleError(BaseApplication.getContext(), e);
    }

    public void handleResponse(T t){

        AuthUtils.handleAuthError(BaseApplication.getContext(), t.getCode());

        // 901 and 902 show a fixed tip and skip both the message toast and onSuccess.
        if (t.getCode() == 901) {
            LorvezoToast.getInstance(BaseApplication.getContext()).showMessage(R.string.server_error_tips);
        } else if (t.getCode() == 902) {
            LorvezoToast.getInstance(BaseApplication.getContext()).showMessage(R.string.api_invalid_error_tips);
        } else {
            if(!TextUtils.isEmpty(t.getMsg())){
                LorvezoToast.getInstance(BaseApplication.getContext()).showMessage(t.getMsg());
            }

            onSuccess(t);
        }
    }

    public abstract void onSuccess(T t);
    public abstract void onFinished();
}
