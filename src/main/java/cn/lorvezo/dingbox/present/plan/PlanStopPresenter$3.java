package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.dingboxble.DingBoxManager;

import rx.Observable;
import rx.Subscriber;

class PlanStopPresenter$3 implements Observable.OnSubscribe<Boolean> {
    final PlanStopPresenter this$0;

    PlanStopPresenter$3(PlanStopPresenter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        DingBoxManager.getInstance(this$0.context, this$0.box).clearMedPlan(new PlanStopPresenter$3$1(this, subscriber));
    }
}
