/*
 * Rx subscriber for network calls that sends every emitted response through handleResponse and
 * both terminal events through onFinished. Errors are also passed to NetworkUtils together with
 * the application instance.
 */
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
 * 一个统一处理错误的请求 ，泛型是Bean类型
 */
public abstract class NetErrorSubsriber<T extends BaseResponse> extends Subscriber {

    @Override
    public void onNext(Object t) {
        // Unchecked cast: the observed stream must emit T, or this fails with a
        // ClassCastException.
        handleResponse((T) t);
    }

    @Override
    public void onCompleted() {
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        onFinished();
        NetworkUtils.handleError(BaseApplication.getInstance(), e);
    }

    public void handleResponse(T t) {
        // The auth check runs on every response before the code is examined; codes 901 and 902
        // only show their string resources, while any other code shows a non-empty server message
        // and then reaches onBusinessError.
        AuthUtils.checkAuth(BaseApplication.getInstance(), t.getCode());
        if (t.getCode() == 901) {
            LorvezoToast.getInstance(BaseApplication.getInstance()).showResource(R.string.server_error_tips);
        } else if (t.getCode() == 902) {
            LorvezoToast.getInstance(BaseApplication.getInstance()).showResource(R.string.api_invalid_error_tips);
        } else {
            if (!TextUtils.isEmpty(t.getMessage())) {
                LorvezoToast.getInstance(BaseApplication.getInstance()).showText(t.getMessage());
            }
            onBusinessError(t);
        }
    }

    public abstract void onFinished();

    public abstract void onBusinessError(T t);
}
