package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.modle.bean.Med;

import java.util.Comparator;

class PlanCreatePresenter$2 implements Comparator {

    final PlanCreatePresenter this$0;

    PlanCreatePresenter$2(PlanCreatePresenter presenter) {
        this.this$0 = presenter;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByTime((Med) obj1, (Med) obj2);
    }

    public int compareByTime(Med med1, Med med2) {
        // equal times must compare as equal to keep the comparator contract
        if (med1.getTimeMillis() == med2.getTimeMillis()) {
            return 0;
        }
        return med1.getTimeMillis() < med2.getTimeMillis() ? -1 : 1;
    }
}
