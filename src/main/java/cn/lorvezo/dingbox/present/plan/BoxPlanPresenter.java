package cn.lorvezo.dingbox.present.plan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.Prescription;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BoxPlanPresenter {
    ArrayList<Prescription> prescriptions;
    SQLiteDatabase database;
    Context context;
    Box box;

    public BoxPlanPresenter(ArrayList<Prescription> prescriptions, SQLiteDatabase database, Context context, Box box) {
        this.prescriptions = prescriptions;
        this.database = database;
        this.context = context;
        this.box = box;
    }

    public Observable<ArrayList<Prescription>> loadPlans() {
        return Observable.create(new BoxPlanPresenter$4(this))
                .doOnNext(new BoxPlanPresenter$3(this))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new BoxPlanPresenter$2(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .flatMap(new BoxPlanPresenter$1(this));
    }

    final Observable<ArrayList<Prescription>> savePlans(ArrayList<BoxDrugPlan> plans) {
        return Observable.create(new BoxPlanPresenter$5(this, plans));
    }
}
