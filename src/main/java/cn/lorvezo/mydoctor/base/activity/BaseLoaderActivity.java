/*
 * Runs one Loader that yields a Retrofit Response and routes the outcome. A 2xx body goes to
 * onDataReceived, which toasts any server message and then calls handleData. A non-2xx status goes
 * to showErrorCode. A null response from an AbstractModelLoader shows that loader's stored
 * exception through showException. onLoadComplete runs after every outcome. The loader with id 100
 * restarts on each onStart and on reload, so data is fetched again whenever the activity becomes
 * visible.
 */
package cn.lorvezo.mydoctor.base.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetworkUtils;
import cn.lorvezo.mydoctor.base.task.AbstractModelLoader;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;

import retrofit2.Response;

public abstract class BaseLoaderActivity<D extends BaseResponse> extends BaseSimpleUIActivity implements LoaderManager.LoaderCallbacks<Response<D>> {

    public abstract Loader<Response<D>> createLoader();

    @Override
    public Loader<Response<D>> onCreateLoader(int id, Bundle args) {
        return createLoader();
    }

    @Override
    public void onLoadFinished(Loader<Response<D>> loader, Response<D> data) {
        // A null response that is not from an AbstractModelLoader, or that has no stored
        // exception, reports nothing but still reaches onLoadComplete.
        if (data != null) {
            if (data.isSuccessful()) {
                onDataReceived(data.body());
            } else {
                //Http请求成功，但状态码非2xx，需要显示提示
                showErrorCode(data.code());
            }
        } else if (loader instanceof AbstractModelLoader) {
            //Http请求未成功，请求无响应，或抛出了异常，展示异常信息
            Exception exception = ((AbstractModelLoader) loader).getException();
            if (exception != null) {
                showException(exception);
            }
        }
        onLoadComplete();
    }

    /**
     * This is an empty hook that runs after every load outcome, including failures.
     */
    public void onLoadComplete() {

    }

    /**
     * 针对网络请求Loader出现异常时候的处理，如果子类没有重新此方法，那么将调用父类实现
     *
     * @param exception 请求中，抛出的异常。异常类型，可参考{@link NetworkUtils#handleError(Context, Exception)}的判断分支
     */
    public void showException(Exception exception) {
        NetworkUtils.handleError(getApplicationContext(), exception);
    }

    /**
     * 针对Http请求成功，但态码不为2xx的情况
     *
     * @param code Http状态码
     */
    public void showErrorCode(int code) {
        NetworkUtils.showHttpStatusTips(code, getApplicationContext());
    }


    @Override
    public void onLoaderReset(Loader<Response<D>> loader) {
    }

    /**
     * 当请求的网络返回数据
     *
     * @param baseResponse 业务响应
     */
    public void onDataReceived(D baseResponse) {
        if (baseResponse != null && !TextUtils.isEmpty(baseResponse.getMsg())) {
            //如果存在消息
            LorvezoToast.getInstance(getApplicationContext()).showMessage(baseResponse.getMsg());
        }
        // handleData also receives a null body, so implementations must accept null.
        handleData(baseResponse);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // super.onStart reaches BaseSimpleUIActivity, which runs refreshData before this loader
        // starts.
        initLoader();
    }

    /**
     * 业务数据处理，子类处理
     *
     * @param baseResponse 返回的业务数据
     */
    public abstract void handleData(D baseResponse);


    /**
     * 重新加载
     */
    public void reload() {
        initLoader();
    }

    /**
     * 初始化Loader
     */
    public void initLoader() {
        // restartLoader drops any existing loader with id 100 and starts a fresh one, so each call
        // makes a new request instead of reusing cached results.
        getSupportLoaderManager().restartLoader(100, null, this);
    }
}
