package cn.lorvezo.dingbox.present.plan;

import android.content.ContentValues;

import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.response.BaseResponse;

import rx.functions.Action1;

class PlanStopPresenter$1 implements Action1<BaseResponse> {
    final PlanStopPresenter this$0;

    PlanStopPresenter$1(PlanStopPresenter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void call(BaseResponse baseResponse) {
        if (baseResponse != null && baseResponse.getCode() == 0) {
            ContentValues values = new ContentValues();
            values.put("status", Integer.valueOf(2));
            this$0.database.update("planTable", values, "_id = " + this$0.box.getPlanId(), null);
            this$0.database.delete("medTable", "planId = " + this$0.box.getPlanId()
                            + " and status = " + Med.DOSE_MODE_0,
                    null);
        }
    }
}
