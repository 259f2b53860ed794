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
        Observable.create(new PlanStopPresenter$3(this)).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .flatMap(new PlanStopPresenter$2(this))
                .doOnNext(new PlanStopPresenter$1(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    final DingPlanAPI getApi() {
        if (api == null) {
            AuthRetrofitFactory factory = new AuthRetrofitFactory(context.getApplicationContext());
            api = factory.createRetrofit().create(DingPlanAPI.class);
        }
        return api;
    }
}
