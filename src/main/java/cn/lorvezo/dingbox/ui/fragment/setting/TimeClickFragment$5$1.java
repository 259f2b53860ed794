package cn.lorvezo.dingbox.ui.fragment.setting;

import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;

import rx.Subscriber;

/**
 * Turns the box command callbacks into a single true or false result.
 */
class TimeClickFragment$5$1 implements DingBoxBaseCommand.CommandListener {
    final TimeClickFragment$5 onSubscribe;
    final Subscriber subscriber;

    TimeClickFragment$5$1(TimeClickFragment$5 onSubscribe, Subscriber subscriber) {
        this.onSubscribe = onSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public void onError(int code) {
        Log.e(TimeClickFragment.TAG, "------------sendSettingInfo-" + "失败" + "----------" + code);
        // Each outcome emits one value and then calls e_(). onComplete emits nothing.
        subscriber.onNext(false);
        subscriber.onCompleted();
    }

    @Override
    public void onSuccess(Object o) {
        Log.e(TimeClickFragment.TAG, "------------sendSettingInfo-" + "成功" + "----------");
        subscriber.onNext(true);
        subscriber.onCompleted();
    }

    @Override
    public void onComplete() {

    }

}
