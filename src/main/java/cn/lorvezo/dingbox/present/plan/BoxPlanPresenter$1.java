package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.Prescription;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

class BoxPlanPresenter$1 implements Func1<ArrayList<BoxDrugPlan>, Observable<ArrayList<Prescription>>> {
    final BoxPlanPresenter this$0;

    BoxPlanPresenter$1(BoxPlanPresenter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public Observable<ArrayList<Prescription>> call(ArrayList<BoxDrugPlan> boxDrugPlans) {
        return this$0.savePlans(boxDrugPlans);
    }
}
