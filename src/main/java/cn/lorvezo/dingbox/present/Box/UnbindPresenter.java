/*
 * Unbinds a box in up to three stages, with results reaching the caller through UnBindHandler on
 * the main thread. First the server is told to unbind the user, and on code 0 or 3 the local box
 * row is deleted. If the box is still connected, a box token is then fetched from the server. Next
 * the box itself is unbound through the device manager with that token, after which the server is
 * told to unbind the box and the connection is closed. The setters must run before unbind, and the
 * activity supplies the context, the database helper and addSubscription for each request.
 */
package cn.lorvezo.dingbox.present.Box;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import cn.lorvezo.dingbox.modle.api.DingBindApi;
import cn.lorvezo.dingbox.modle.request.UnbindToken;
import cn.lorvezo.dingbox.modle.request.UnbindUser;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.BoxTokenResponse;
import cn.lorvezo.dingbox.ui.activity.BoxBaseActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UnbindPresenter<T extends BoxBaseActivity> {
    T activity;
    DingBoxManager boxManager;
    UnBindHandler handler;
    /**
     * Box address, used both as the key of the local boxTable row and, with colons removed, as the
     * id for the token request.
     */
    String address;
    private UnbindUser unbindUser;

    /**
     * Created on first use by getBindApi and then reused for every request of this presenter.
     */
    private DingBindApi bindApi;

    public interface UnBindHandler {
        void onUnbindSuccess();
        void onUnbindFailure();
    }

    public UnbindPresenter(T activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    /**
     * Request body for the first server call; it is passed as is to unbindUser, so it must be set
     * before unbind.
     */
    public UnbindPresenter setUnbindUser(UnbindUser unbindUser) {
        this.unbindUser = unbindUser;
        return this;
    }

    /**
     * Needed by handleResponse, which calls isConnected on it after a code 0 or 3 reply, so it
     * must be set before unbind in that case.
     */
    public UnbindPresenter setBoxManager(DingBoxManager boxManager) {
        this.boxManager = boxManager;
        return this;
    }

    /**
     * Optional; every callback site checks for null, so without a handler no outcome is reported.
     */
    public UnbindPresenter setHandler(UnBindHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * The user unbind request is subscribed on the io scheduler, and the subscriber runs on the
     * main thread.
     */
    public void unbind() {
        Subscription subscription = getBindApi().unbindUser(unbindUser)
                .doOnNext(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        // 尝试删除本地的box记录
                        if (response.getCode() == 0 || response.getCode() == 3) {
                            deleteBoxRecord(address);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (handler != null) {
                            handler.onUnbindFailure();
                        }
                    }

                    public void handleResponse(BaseResponse response) {
                        // Same 0-or-3 test as the delete step, so the local row and the reported
                        // outcome agree.
                        if (response.getCode() == 0 || response.getCode() == 3) {
                            // A connected box must also be unbound on the device; a disconnected
                            // one is reported as unbound as soon as the server has accepted.
                            if (boxManager.isConnected() == true) {
                                unbindBox(address);
                            } else {
                                if (handler != null) {
                                    handler.onUnbindSuccess();
                                }
                            }
                        }
                        else  {
                            // Any other code, for example 1, reports failure while the local row
                            // stays.
                            if (handler != null) {
                                handler.onUnbindFailure();
                            }
                        }
                    }
                });
        activity.addSubscription(subscription);
    }

    /**
     * Asks the server for the token the device needs; colons are stripped from the address, so
     * AA:BB:CC becomes AABBCC.
     */
    private void unbindBox(final String boxAddress) {
        Subscription subscription = getBindApi().achieveBoxToken(boxAddress.replace(":", ""))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new NetSubscriber() {
                    @Override
                    public void onNext(Object o) {

                        handleTokenResponse((BaseResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (handler != null) {
                            handler.onUnbindFailure();
                        }
                    }

                    public void handleTokenResponse(BaseResponse<BoxTokenResponse.BoxToken> response) {
                        // With no response or no data the chain ends here and neither handler
                        // callback runs.
                        if (response != null && response.getData() != null) {
                            String token = response.getData().getMboxToken();
                            // The colon-separated address is passed on, and it becomes the hwid of
                            // the unbind request.
                            unbindWithToken(boxAddress, token);
                        }
                    }
                });
        activity.addSubscription(subscription);
    }


    /**
     * Unbinds on the device first, and only if the device reports true is the server told to
     * unbind the box, after which the connection is closed.
     */
    final void unbindWithToken(final String address, final String token) {
        // The source runs on the main thread because this subscribeOn is the one nearest to it;
        // the later subscribeOn(newThread) does not move it.
        Subscription subscription =  Observable.create(new Observable.OnSubscribe<UnbindToken>() {
            @Override
            public void call(final Subscriber<? super UnbindToken> subscriber) {
                final UnbindToken unbindToken = new UnbindToken();
                unbindToken.setHwid(address);
                unbindToken.setMboxToken(token);
                // The manager comes from the singleton here, not from the boxManager field.
                DingBoxManager.getInstance(activity.getApplicationContext(), null)
                        .unbindDevice(token, new DingBoxBaseCommand.CommandListener<Boolean>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(int code) {
                                // The device error code is dropped; only a generic failure reaches
                                // onError.
                                subscriber.onError(new Throwable("解绑失败"));
                            }

                            @Override
                            public void onSuccess(Boolean success) {
                                if (success) {
                                    subscriber.onNext(unbindToken);
                                }
                                else {
                                    subscriber.onError(new Throwable("解绑失败"));
                                }
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<UnbindToken, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(UnbindToken unbindToken) {
                        // Runs on a new thread; the request carries the hwid and token set in the
                        // source.
                        return getBindApi().unbindBox(unbindToken);
                    }

                })
                .doOnNext(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse s) {
                        // 无论解绑成功不成功 到了这一步 就直接断开连接吧
                        DingBoxManager.getInstance(activity.getApplicationContext(), null).disconnect();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseResponse) o);
                    }

                    @Override
                    public void onFinished() {
                        // Success is reported from onFinished, not from the code in the server
                        // reply.
                        if (handler != null) {
                            handler.onUnbindSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base onError would run onFinished, which reports success.
                        if (handler != null) {
                            handler.onUnbindFailure();
                        }
                    }

                    public void handleResult(BaseResponse response) {
                    }
                });
        activity.addSubscription(subscription);
    }

    /**
     * Looks up the box by address and deletes only the first matching row by its _id; with
     * duplicate rows the others remain, and no match deletes nothing.
     */
    final void deleteBoxRecord(final String boxAddress) {
        SQLiteDatabase db = DingSqlHelper.getInstance(activity).getWritableDatabase();
        Cursor c = db.query("boxTable", new String[] {"_id"},
                "boxAddress=?", new String[]{boxAddress}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndex("_id"));
                db.delete("boxTable", "_id=?", new String[]{String.valueOf(id)});
            }
            // The cursor is closed whether or not a row was found.
            c.close();
        }
    }


    final DingBindApi getBindApi() {
        // The Retrofit instance is built from AuthRetrofitFactory on the application context the
        // first time an API call is made.
        if (bindApi == null) {
            bindApi = new AuthRetrofitFactory(activity.getApplicationContext())
                    .createRetrofit().create(DingBindApi.class);
        }
        return bindApi;
    }
}
