package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;

import rx.Subscriber;

class BoxPlanPresenter$2$1$1 implements DingBoxBaseCommand.CommandListener<String> {
    final BoxPlanPresenter$2$1 this$2;
    final Subscriber val$subscriber;

    BoxPlanPresenter$2$1$1(BoxPlanPresenter$2$1 this$2, Subscriber subscriber) {
        this.this$2 = this$2;
        this.val$subscriber = subscriber;
    }

    @Override
    public void onSuccess(String msg) {
        val$subscriber.onNext(this$2.val$list);
        val$subscriber.onCompleted();
    }

    @Override
    public void onError(int code) {
        val$subscriber.onError(new Throwable("发送计划失败"));
    }

    @Override
    public void onComplete() {

    }
}
