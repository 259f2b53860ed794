/*
 * A started service that reads a Box from the start intent's "boxKey" extra and checks whether
 * DingBoxManager reports a live connection, logging when it does. It cannot be bound, since onBind
 * returns null. Any Subscription it holds is released when it is destroyed.
 */
package cn.lorvezo.dingbox.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.modle.bean.Box;

import rx.Subscription;

public class DingService extends Service {
    /**
     * Released in onDestroy only when set and not already unsubscribed.
     */
    private Subscription subscription;

    private  String tag = DingService.class.getSimpleName();
    private Box box;

    public DingService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                box = bundle.getParcelable("boxKey");
                // Without a Box in the extras the connection check is skipped, and the default
                // start mode is returned.
                if (box == null) {
                    return super.onStartCommand(intent, flags, startId);
                }

                // The singleton manager is fetched with this service as its context and null as
                // the second argument.
                if (DingBoxManager.getInstance(this, null).isConnected()) {
                    Log.e("DingService", "-------直接--------startQueryBox()-------");
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();


    }


    /**
     * Casts each emitted value to Long and passes it to onTick; a value of any other type throws
     * ClassCastException.
     */
    private class BleReplyConsumer extends BaseSubscriber {
        @Override
        public void onNext(Object aLong) {
            onTick((Long) aLong);
        }

        @Override
        public void onFinished() {

        }

        public void onTick(Long o) {


        }

    }


}
