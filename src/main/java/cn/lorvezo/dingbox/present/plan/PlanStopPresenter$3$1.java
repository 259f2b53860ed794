package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;

import rx.Subscriber;

class PlanStopPresenter$3$1 implements DingBoxBaseCommand.CommandListener<Boolean> {
    final PlanStopPresenter$3 this$1;
    final Subscriber val$subscriber;

    PlanStopPresenter$3$1(PlanStopPresenter$3 this$1, Subscriber subscriber) {
        this.this$1 = this$1;
        this.val$subscriber = subscriber;
    }

    @Override
    public void onSuccess(Boolean success) {
        if (success) {
            val$subscriber.onNext(true);
            val$subscriber.onCompleted();
        } else {
            val$subscriber.onError(new Throwable("药盒停止计划失败"));
        }
    }

    @Override
    public void onError(int errCode) {
        val$subscriber.onError(new Throwable("---------药盒停止计划失败--------" + errCode));
    }

    @Override
    public void onComplete() {
    }
}
