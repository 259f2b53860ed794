/*
 * Loader base whose result is a Retrofit Response<TEntity>; subclasses implement loadData.
 */
package cn.lorvezo.dingbox.common.net.task;

import android.content.Context;

import retrofit2.Response;

/**
 * Retrofit的数据加载Loader
 */

public abstract class RetrofitModelLoader<TEntity> extends AbstractModelLoader<Response<TEntity>> {

    protected RetrofitModelLoader(Context context) {
        super(context);
    }

    /**
     * Only defers to the parent, so stopping still cancels the background load.
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }
}
