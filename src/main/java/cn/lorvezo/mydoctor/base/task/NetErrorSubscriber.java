/*
 * Typed counterpart of the base subscriber that takes the application context on each use instead
 * of holding one. Each item goes through the auth check and the 901/902 tips. Otherwise a
 * non-empty server message is shown and onSuccess runs. Errors print the stack trace, call
 * onFinished, show the network error tip and then call onFailure.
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

public abstract class NetErrorSubscriber<T extends BaseResponse> extends Subscriber<T> {
    @Override
    public void onNext(T t) {
        handleResponse(t);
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
        onFailure(e);
    }

    /**
     * Called after the error tip, for subclasses that react to a failed request.
     */
    public void onFailure(Throwable e) {
    }

    public void handleResponse(T t){

        // The auth check runs for every item, including those with code 901 or 902.
        AuthUtils.handleAuthError(BaseApplication.getContext(), t.getCode());

        // Codes 901 and 902 stop here: neither the server message nor onSuccess is reached.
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

    /**
     * Subclasses that take every item in onNext need not override this.
     */
    public void onSuccess(T t) {
    }
    public abstract void onFinished();
}
