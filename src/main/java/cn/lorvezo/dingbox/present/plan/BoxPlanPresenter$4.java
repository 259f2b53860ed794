package cn.lorvezo.dingbox.present.plan;

import android.text.TextUtils;

import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Voice;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

class BoxPlanPresenter$4 implements Observable.OnSubscribe<ArrayList<BoxDrugPlan>> {

    final BoxPlanPresenter this$0;

    BoxPlanPresenter$4(BoxPlanPresenter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void call(Subscriber<? super ArrayList<BoxDrugPlan>> subscriber) {
        if (this$0.prescriptions != null) {
            ArrayList<BoxDrugPlan> plans = new ArrayList<BoxDrugPlan>();
            for (int i = 0; i < this$0.prescriptions.size(); i++) {
                Prescription prescription = this$0.prescriptions.get(i);
                int dayCount = prescription.getDayCount();
                int planDays = prescription.getPlanDays();
                int planCountPerDay = prescription.getTimesPerDay();
                int totalCount = (dayCount / planDays) * planCountPerDay;
                BoxDrugPlan plan = new BoxDrugPlan();
                plan.setPresId(prescription.getId());
                plan.setPlanId((long) prescription.getPlanId());
                plan.setTotalCount(totalCount);
                plan.setDayCount(dayCount);
                plan.setPlanDays(planDays);
                plan.setTimesPerDay(planCountPerDay);
                plan.setStartDate(prescription.getStartDate());
                plan.setRepeatMode(prescription.getRepeatMode());
                Voice voice = prescription.getVoice();
                if (voice != null && !TextUtils.isEmpty(voice.getPath())) {
                    plan.setVoiceId(voice.getId());
                }
                plans.add(plan);
            }
            subscriber.onNext(plans);
            subscriber.onCompleted();
        }
    }
}
