package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

class BoxPlanPresenter$2$1 implements Observable.OnSubscribe<ArrayList<BoxDrugPlan>> {
    final BoxPlanPresenter$2 this$1;
    final ArrayList val$list;

    BoxPlanPresenter$2$1(BoxPlanPresenter$2 this$1, ArrayList arrayList) {
        this.this$1 = this$1;
        this.val$list = arrayList;
    }

    @Override
    public void call(Subscriber<? super ArrayList<BoxDrugPlan>> subscriber) {
        DingBoxManager.getInstance(this$1.this$0.context, this$1.this$0.box).sendMedPlan(val$list, new BoxPlanPresenter$2$1$1(this, subscriber));
    }
}
