/*
 * Rx subscriber base that routes both completion and error into a single onFinished call. Errors
 * are also logged, and onNext is left to subclasses.
 */
package cn.lorvezo.dingbox.common.net.task;

import android.util.Log;

import rx.Subscriber;

/**
 * 订阅者
 */

public abstract class BaseSubscriber<T> extends Subscriber<T>{

    @Override
    public void onCompleted() {
        onFinished();
    }

    /**
     * 处理操作完成
     */
    public abstract void onFinished();

    @Override
    public void onError(Throwable e) {
        Log.e("BaseSubscriber", String.valueOf(e.getMessage()));
        onFinished();
    }
}
