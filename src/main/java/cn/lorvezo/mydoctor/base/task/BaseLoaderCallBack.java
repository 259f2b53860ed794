/*
 * Loader callbacks that sort a finished Retrofit response into success, HTTP error or request
 * failure and show the matching tip. onComplete is always called afterwards, whichever branch ran.
 * Subclasses supply onData for a usable body and onComplete for whatever must follow every load.
 */
package cn.lorvezo.mydoctor.base.task;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetworkUtils;
import cn.lorvezo.mydoctor.common.utils.AuthUtils;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;

import retrofit2.Response;

public abstract class BaseLoaderCallBack<D extends BaseResponse> implements
		LoaderManager.LoaderCallbacks<Response<D>> {

	private Context context;

	public BaseLoaderCallBack(Context context) {
		this.context = context;
	}

	public abstract void onData(D data);

	public abstract void onComplete();

	@Override
	public void onLoaderReset(Loader<Response<D>> loader) {

	}

	@Override
	public void onLoadFinished(Loader<Response<D>> loader, Response<D> data) {
		if (data != null) {
			// isSuccessful covers status 200 to 299. Any other status only shows an HTTP status
			// tip, and onData is not called.
			if (data.isSuccessful()) {
				handleSuccess(data.body());
			} else {
				handleErrorCode(data.code());
			}
		} else {
			// A null response is what AbstractModelLoader returns after an exception; other loader
			// types get no error tip here.
			Exception exception;
			if (loader instanceof AbstractModelLoader) {
				exception = ((AbstractModelLoader<?>) loader).getException();
				if (exception != null) {
					handleError(exception);
				}
			}
		}
		onComplete();
	}

	public void handleSuccess(D data) {
		// A null body skips both the tip and onData. A non-empty server message is shown before
		// the auth check and onData.
		if (data != null) {
			if (!TextUtils.isEmpty(data.getMsg())) {
				LorvezoToast.getInstance(context.getApplicationContext())
						.showMessage(data.getMsg());
			}
			// api授权错误处理
			AuthUtils.handleAuthError(context, data.getCode());
			onData(data);
		}
	}

	public void handleError(Exception exception) {
		NetworkUtils.handleError(context, exception);
	}

	public void handleErrorCode(int code) {
		NetworkUtils.showHttpStatusTips(code, context);
	}

}
