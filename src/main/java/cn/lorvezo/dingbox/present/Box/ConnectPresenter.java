/*
 * Connects one box and prepares it for use, reporting the outcome through ConnectStatus. If the
 * DingBoxManager for this context and box is not yet connected, three reactive steps run in order.
 * connectDevice opens the link, enableNotification turns on reminder listening, and
 * writeTokenAndTimestamp binds the user token, box token and current time. The bind result is
 * copied back onto the shared box. Each step wraps a DingBoxManager callback in Observable.create
 * and passes the box on through flatMap.
 */
package cn.lorvezo.dingbox.present.Box;

import android.content.Context;

import cn.lorvezo.dingbox.common.Passport;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.modle.BoxSettingInfo;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import cn.lorvezo.dingbox.modle.bean.Box;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ConnectPresenter {
    Context context;
    Box box;

    public ConnectPresenter(Context context, Box box) {
        this.context = context;
        this.box = box;
    }

    /**
     * 连接药盒建立
     * */
    public void connect(final ConnectStatus status) {
        // When the manager already reports a connection, nothing is run again and onConnected is
        // called at once.
        if (!DingBoxManager.getInstance(context, box).isConnected()) {
            final ConnectPresenter thisPresenter = new ConnectPresenter(context, box);
            thisPresenter.connectDevice().flatMap(new Func1<Box, Observable<Box>>() {
                @Override
                public Observable<Box> call(Box box1) {
                    // Current time in whole seconds, cast to int; this holds for values up to
                    // 2,147,483,647.
                    return thisPresenter.writeTokenAndTimestamp((int)(new Date().getTime()/1000));
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onBoxConnected((Box)o);
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            status.onConnectFailed();
                        }

                        public void onBoxConnected(Box box) {
                            status.onConnected();
                        }
                    });
        } else {
            status.onConnected();
        }
    }

    /**
     * Emits the box once the connection succeeds, then flatMaps into enableNotification, so
     * subscribers only see the box after notifications are on.
     */
    public Observable<Box> connectDevice() {
        return Observable.create(new Observable.OnSubscribe<Box>() {
            @Override
            public void call(final Subscriber<? super Box> subscriber) {
                // Skips the connect call when the subscriber has already unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    DingBoxManager.getInstance(context, box).connect(new DingBoxBaseCommand.CommandListener<String>() {
                        @Override
                        public void onSuccess(String orderMessage) {
                            subscriber.onNext(box);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(int errorCode) {
                            // The error code is dropped; only a fixed message is passed on.
                            subscriber.onError(new Throwable("连接失败"));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }).flatMap(new Func1<Box, Observable<Box>>() {
            @Override
            public Observable<Box> call(Box box) {
                return enableNotification();
            }
        });
    }

    public Observable<Box> enableNotification() {
        return Observable.create(new Observable.OnSubscribe<Box>() {
            @Override
            public void call(final Subscriber<? super Box> subscriber) {
                //开启提醒监听
                DingBoxManager.getInstance(context, box).enableNotify(new DingBoxBaseCommand.CommandListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean orderMessage) {
                        subscriber.onNext(box);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(int errorCode) {
                        subscriber.onError(new Throwable("开启通知失败"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * A timestamp of 0 or less makes the stored bind time of the box be used instead; a positive
     * one such as 1000 is used as given.
     */
    public Observable<Box> writeTokenAndTimestamp(final int timestamp) {
        return Observable.create(new Observable.OnSubscribe<Box>() {
            @Override
            public void call(final Subscriber<? super Box> subscriber) {
                DingBoxManager manager = DingBoxManager.getInstance(context, box);
                // The user token is looked up by the manager's address before the box null check
                // below.
                String userToken = Passport.getUserToken(context, manager.getAddress());
                if (box == null) {

                    subscriber.onError(new Throwable("药盒对象为空，报错"));
                    return;
                }
                String boxToken = box.getBoxToken();
                final int time;
                if (timestamp>0) {
                    time = timestamp;
                } else {
                    time = box.getBindTime();
                }
                manager.bindBox(userToken, boxToken, time, new DingBoxBaseCommand.CommandListener<BoxSettingInfo>() {
                    @Override
                    public void onSuccess(BoxSettingInfo orderMessage) {
                        // On success this mutates the box field in place: id, advance time, token,
                        // delay time and version are overwritten from the box's reply. A null
                        // reply becomes an error.
                        if (orderMessage != null) {
                            box.setId(orderMessage.getId());
                            box.setAdvancedTime(orderMessage.getAdvancedTime());
                            box.setBoxToken(orderMessage.getBoxToken());
                            box.setDelayTime(orderMessage.getDelayTime());
                            box.setBoxVersion(orderMessage.getBoxVersion());
                            subscriber.onNext(box);
                        } else {
                            subscriber.onError(new Throwable("返回为空"));
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(int errorCode) {
                        subscriber.onError(new Throwable("写入数据token和时间戳失败"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }


    /**
     * Reports the outcome of connect: onConnected for success or an existing connection, and
     * onConnectFailed for any error in the chain.
     */
    public interface ConnectStatus {
        void onConnected();

        void onConnectFailed();
    }

}
