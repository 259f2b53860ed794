package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.modle.bean.Hwid;
import cn.lorvezo.dingbox.modle.response.BaseResponse;

import rx.Observable;
import rx.functions.Func1;

class PlanStopPresenter$2 implements Func1<Boolean, Observable<BaseResponse>> {
    final PlanStopPresenter this$0;

    PlanStopPresenter$2(PlanStopPresenter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public Observable<BaseResponse> call(Boolean aBoolean) {
        Hwid hwid = new Hwid();
        hwid.setHwid(this$0.box.getHwid());
        return this$0.getApi().stopPlan(hwid);
    }
}
