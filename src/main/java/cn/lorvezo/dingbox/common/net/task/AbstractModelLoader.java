/*
 * Loader base that runs the subclass's loadData on a background thread, keeps the last successful
 * result, and hands it back at once when loading restarts. The flow is onStartLoading, then
 * forceLoad, then loadInBackground, then deliverResult. A thrown exception is logged and stored in
 * error, and deliverResult then drops the cached result so the next start loads again.
 */
package cn.lorvezo.dingbox.common.net.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

/**
 * 使用Loader实现对数据的读取，切换屏幕旋转时不会重新读取数据
 * 使用实例:
 * 1.在初始化时可一同读取数据
 *   getLoaderManager().initLoader(URl_LOADER, null, this);
 * 2.在实现LoaderManager.LoaderCallbacks接口的activity或者Fragment中再实现接口回调函数
 *      @Override
        public Loader<ResultVO> onCreateLoader(int id, Bundle args) {
            MyAsyncTaskLoader loader =new MyAsyncTaskLoader(MainActivity.this,id);
            return loader;
        }
        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
        }
 */
public abstract class AbstractModelLoader<TResponse> extends AsyncTaskLoader<TResponse> {

    //存储加载的结果
    protected TResponse result;

    // 存储加载的异常对象
    private Exception error;


    /**
     * Runs on the background thread and may throw; loadInBackground catches any Exception.
     */
    public abstract TResponse loadData();

    protected AbstractModelLoader(Context context) {
        super(context);
    }

    /**
     * 读取数据
     */
    @Override
    public  TResponse loadInBackground() {
        TResponse responseBody = null;
        // Clearing the previous error means one failure does not discard the results of later
        // successful loads.
        error = null;
        try {
            responseBody = loadData();//由子类去实现业务的具体加载动作，如网络请求
        } catch (Exception e) {
            error = e;
            Log.e("AbstractModelLoader", String.valueOf(e.getMessage()));
        }
        return responseBody;
    }

    @Override
    protected void onStartLoading() {
        if (null != this.result) {
            deliverResult(result);
        }
        // Example: with a cached result and no content change, that result is only redelivered.
        // With result null (first start or after an error), a fresh load starts.
        if (takeContentChanged() || null == result) {
            forceLoad();
        }
    }

    /**
     * 将后台线程执行的结果,传递到前台线程之上
     */
    @Override
    public void deliverResult(TResponse data) {
        if(!isReset()) { //如果已经被重置，则什么都不要做
            // The data, which is null after an error, is still passed to the callbacks below.
            if(error == null)  //存在异常时,不存入结果
                this.result = data;
            else
                this.result = null;
            //先调用parent方法将数据传回Activity
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading(); //父类方法
        // Cancels any running background load; the cached result is kept.
        cancelLoad();
    }

    /**
     * 当loader重置时调用,清除缓存等数据内容,避免内存溢出
     */
    @Override
    protected void onReset() {
        super.onReset();
        // Cancels loading before dropping the cached result, so the next start loads again.
        onStopLoading();
        this.result = null;
    }


}
