package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

class BoxPlanPresenter$2 implements Func1<ArrayList<BoxDrugPlan>, Observable<ArrayList<BoxDrugPlan>>> {
    final BoxPlanPresenter this$0;

    BoxPlanPresenter$2(BoxPlanPresenter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public Observable<ArrayList<BoxDrugPlan>> call(ArrayList<BoxDrugPlan> list) {
        return Observable.create(new BoxPlanPresenter$2$1(this, list));
    }
}
