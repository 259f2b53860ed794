package cn.lorvezo.dingbox.present.Box;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Med;

import java.util.ArrayList;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$5 extends BaseSubscriber
{

    final DataRecoveryPresenter$DataRecoveryImpl impl;
    final DataRecoveryPresenter presenter;

    DataRecoveryPresenter$5(DataRecoveryPresenter presenter, DataRecoveryPresenter$DataRecoveryImpl impl)
    {
        this.presenter = presenter;
        this.impl = impl;
    }

    @Override
    public void onNext(Object obj)
    {
        onPlansCreated((ArrayList)obj);
    }

    @Override
    public void onError(Throwable throwable)
    {
        super.onError(throwable);
        impl.onFailure();
    }

    @Override
    public void onFinished()
    {
    }

    /**
     * Any emitted list, even an empty one, reports success. DataRecoveryPresenter$6 has already
     * saved the meds before this runs.
     */
    public void onPlansCreated(ArrayList<Med> meds)
    {
        impl.onSuccess();
    }
}
