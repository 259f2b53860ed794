/*
 * Stops the box's current plan in three ordered steps: clear the plan on the device, report the
 * stop to the server, then mark it stopped locally. stopPlan wires ClearPlanOnSubscribe,
 * StopUpload and StopSaver into one chain whose result reaches the caller's subscriber on the main
 * thread. A device failure ends the chain before the server is called, and a non-zero server code
 * leaves the local tables untouched. All steps read the context, box and database held by the
 * presenter.
 */
package cn.lorvezo.dingbox.present.plan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.response.BaseResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import rx.Subscriber;
import android.content.ContentValues;
import cn.lorvezo.dingbox.modle.bean.Med;
import rx.functions.Action1;
import cn.lorvezo.dingbox.modle.bean.Hwid;
import rx.functions.Func1;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
public class PlanStopPresenter {
    Context context;
    Box box;
    SQLiteDatabase database;
    private DingPlanAPI api;

    public PlanStopPresenter(Context context, Box box, SQLiteDatabase database) {
        this.context = context;
        this.box = box;
        this.database = database;
    }

    public void stopPlan(BaseSubscriber<BaseResponse> subscriber) {
        // The clear command is started from the main thread, and the API call follows on a new
        // thread.
        Observable.create(new ClearPlanOnSubscribe(this)).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .flatMap(new StopUpload(this))
                .doOnNext(new StopSaver(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Creates the Retrofit API once on first use with the application context and reuses it after
     * that.
     */
    final DingPlanAPI getApi() {
        if (api == null) {
            AuthRetrofitFactory factory = new AuthRetrofitFactory(context.getApplicationContext());
            api = factory.createRetrofit().create(DingPlanAPI.class);
        }
        return api;
    }

    static class ClearPlanListener implements DingBoxBaseCommand.CommandListener<Boolean> {
        final ClearPlanOnSubscribe onSubscribe;
        final Subscriber subscriber;

        ClearPlanListener(ClearPlanOnSubscribe onSubscribe, Subscriber subscriber) {
            this.onSubscribe = onSubscribe;
            this.subscriber = subscriber;
        }

        @Override
        public void onSuccess(Boolean success) {
            // A false reply is treated as a failure, so downstream steps only ever receive true.
            if (success) {
                subscriber.onNext(true);
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Throwable("药盒停止计划失败"));
            }
        }

        @Override
        public void onError(int errCode) {
            subscriber.onError(new Throwable("---------药盒停止计划失败--------" + errCode));
        }

        @Override
        public void onComplete() {
        }
    }

    static class StopSaver implements Action1<BaseResponse> {
        final PlanStopPresenter presenter;

        StopSaver(PlanStopPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void call(BaseResponse baseResponse) {
            // Local changes are made only for a non-null response with code 0; any other response
            // still reaches the subscriber unchanged.
            if (baseResponse != null && baseResponse.getCode() == 0) {
                ContentValues values = new ContentValues();
                values.put("status", Integer.valueOf(2));
                // Marks the box's plan row with status 2 and deletes its doses still at
                // DOSE_MODE_0, which keeps the doses with any other status.
                presenter.database.update("planTable", values, "_id = " + presenter.box.getPlanId(), null);
                presenter.database.delete("medTable", "planId = " + presenter.box.getPlanId()
                                + " and status = " + Med.DOSE_MODE_0,
                        null);
            }
        }
    }

    static class StopUpload implements Func1<Boolean, Observable<BaseResponse>> {
        final PlanStopPresenter presenter;

        StopUpload(PlanStopPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public Observable<BaseResponse> call(Boolean aBoolean) {
            // The Boolean is not used; the server is told which box stopped by its address alone.
            Hwid hwid = new Hwid();
            hwid.setAddress(presenter.box.getBoxAddress());
            return presenter.getApi().stopPlan(hwid);
        }
    }

    static class ClearPlanOnSubscribe implements Observable.OnSubscribe<Boolean> {
        final PlanStopPresenter presenter;

        ClearPlanOnSubscribe(PlanStopPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            // Subscribing sends the clear command to the device, and the listener completes or
            // fails this observable.
            DingBoxManager.getInstance(presenter.context, presenter.box).clearMedPlan(new ClearPlanListener(this, subscriber));
        }
    }
}
