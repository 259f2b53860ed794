package cn.lorvezo.dingbox.present.Box;

import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.present.plan.PlanCreatePresenter;

import java.util.ArrayList;

import rx.functions.Action1;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$6
    implements Action1<ArrayList<Med>>
{

    final PlanCreatePresenter planPresenter;
    final DataRecoveryPresenter presenter;

    DataRecoveryPresenter$6(DataRecoveryPresenter dataRecoveryPresenter, PlanCreatePresenter planCreatePresenter)
    {
        presenter = dataRecoveryPresenter;
        planPresenter = planCreatePresenter;
    }

    @Override
    public void call(ArrayList<Med> meds)
    {
        // Runs before DataRecoveryPresenter$5 receives the list, so the records are saved by the
        // time onSuccess is called.
        planPresenter.saveMedRecords(meds);
    }
}
