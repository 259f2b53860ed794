/*
 * Rx subscriber over raw items that treats each item as a BaseResponse and runs the auth-error
 * check. It turns codes 901 and 902 into tips and hands any other response to onSuccess.
 * Completion and error both end in onFinished, and an error also shows the network tip and calls
 * onFailure.
 */
package cn.lorvezo.mydoctor.base.task;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetworkUtils;
import cn.lorvezo.mydoctor.base.R;
import cn.lorvezo.mydoctor.common.utils.AuthUtils;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber {
    private Context context;

    @Override
    public void onNext(Object o) {
        // The unchecked cast means the observable must emit BaseResponse items; anything else
        // fails here with a ClassCastException.
        handleResponse((BaseResponse<T>) o);
    }

    public BaseSubscriber(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCompleted() {
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        // onFinished runs before the error tip and before onFailure, so cleanup happens even if
        // either of those throws.
        onFinished();
        NetworkUtils.handleError(context, e);
        onFailure(e);
    }

    /**
     * Called after the error tip, for subclasses that react to a failed request.
     */
    public void onFailure(Throwable e) {
    }

    public void handleResponse(BaseResponse<T> response){

        AuthUtils.handleAuthError(context, response.getCode());

        if (response.getCode() == 901) {
            LorvezoToast.getInstance(context).showMessage(R.string.server_error_tips);
        } else if (response.getCode() == 902) {
            LorvezoToast.getInstance(context).showMessage(R.string.api_invalid_error_tips);
        } else {
            onSuccess(response);
        }
    }

    public abstract void onSuccess(BaseResponse<T> t);
    public abstract void onFinished();
}
