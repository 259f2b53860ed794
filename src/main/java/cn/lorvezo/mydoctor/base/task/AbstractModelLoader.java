/*
 * Background loader that caches its last good result and keeps any exception from the request
 * instead of throwing it. loadInBackground runs the subclass's requestData. On failure it returns
 * null and records the exception, which callbacks read through getException after delivery.
 */
package cn.lorvezo.mydoctor.base.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.IOException;

public abstract class AbstractModelLoader<TResponse> extends AsyncTaskLoader<TResponse> {
    protected TResponse result;
    private Exception exception;
    public AbstractModelLoader(Context context) {
        super(context);
    }

    @Override
    public TResponse loadInBackground() {
        TResponse data = null;
        exception = null;

        try {
            data = requestData();
        } catch (Exception ex) {
            exception = ex;
            Log.e(AbstractModelLoader.class.getSimpleName(), String.valueOf(ex.getMessage()), ex);
        }

        return data;
    }

    public abstract TResponse requestData() throws IOException;

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once, for example when the loader starts again after a
        // configuration change. A new load runs only if the content changed or nothing is cached.
        if (result != null) {
            deliverResult(result);
        }

        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(TResponse data) {
        if (isReset()) {

        } else {
            // A failed load clears the cache, so the next start requests again rather than
            // replaying old data.
            if (exception == null) {
                result = data;
            } else {
                result = null;
            }
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }

    public Exception getException() {
        return exception;
    }
}
