package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

class PlanCreatePresenter$1 implements Observable.OnSubscribe<ArrayList<Record>> {

    final PlanCreatePresenter this$0;

    final ArrayList<Prescription> prescriptions;

    final Date date;

    PlanCreatePresenter$1(PlanCreatePresenter presenter,
                          ArrayList<Prescription> prescriptions, Date date) {
        this.this$0 = presenter;
        this.prescriptions = prescriptions;
        this.date = date;
    }

    @Override
    public void call(Subscriber<? super ArrayList<Record>> subscriber) {
        //计划->用药
        ArrayList<Med> meds = this.this$0.buildMeds(this.prescriptions, this.date);
        ArrayList<Record> records = this.this$0.groupMedsIntoRecords(meds);
        subscriber.onNext(records);
    }

}
