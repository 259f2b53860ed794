package cn.lorvezo.dingbox.present.Box;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.response.MedResponse$MedRemote;
import cn.lorvezo.dingbox.present.plan.PlanCreatePresenter;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Restores one box's plans, prescriptions, box items and medicine records from the server into the
 * local database, and reports the outcome through DataRecoveryImpl.
 */
public class DataRecoveryPresenter {
    SQLiteDatabase database;
    Box box;
    private Context context;

    private DingPlanAPI api;


    public DataRecoveryPresenter(Context context, SQLiteDatabase database, Box box) {
        this.context = context;
        this.database = database;
        this.box = box;
    }


    /**
     * Loads the box's plan items from the server and stores plans, prescriptions and box items locally.
     */
    public Observable<ArrayList<Prescription>> fetchPrescriptions(Box box) {
        String box_address = box.getBoxAddress();

        // Colons are stripped before the address is sent, so "AA:BB:CC" goes out as "AABBCC". A
        // null box address throws NullPointerException here.
        box_address = box_address.replace(":", "");
        // The two doOnNext actions run in chain order, so presTable rows are written before
        // boxItemTable rows.
        return getApi().listPlanItems(box_address)
                .flatMap(new DataRecoveryPresenter$3(this, box))
                .doOnNext(new DataRecoveryPresenter$2(this))
                .doOnNext(new DataRecoveryPresenter$1(this));

    }

    /**
     * Works on the box given to the constructor, not a passed one.
     */
    public void recoverData(DataRecoveryPresenter$DataRecoveryImpl impl){
        fetchPrescriptions(box)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataRecoveryPresenter$4(this, impl));
    }

    /**
     * 创建药丸记录
     *
     * @param list ArrayList<MedResponse.MedRemote>
     */
    final void createPlans(ArrayList<MedResponse$MedRemote> list, final ArrayList<Prescription> prescriptions, final DataRecoveryPresenter$DataRecoveryImpl impl) {
        final PlanCreatePresenter planPresenter = new PlanCreatePresenter(database);

        Observable.create(new DataRecoveryPresenter$7(this, prescriptions, list))
                .doOnNext(new DataRecoveryPresenter$6(this, planPresenter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataRecoveryPresenter$5(this, impl));
    }

    /**
     * Built once per presenter from the application context, not from the given context itself.
     */
    final DingPlanAPI getApi() {
        if (api == null) {
            api = new AuthRetrofitFactory(context.getApplicationContext()).createRetrofit().create(DingPlanAPI.class);
        }
        return api;
    }

}
