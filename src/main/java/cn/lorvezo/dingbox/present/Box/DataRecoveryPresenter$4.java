package cn.lorvezo.dingbox.present.Box;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Prescription;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$4 extends BaseSubscriber
{

    final DataRecoveryPresenter$DataRecoveryImpl impl;
    final DataRecoveryPresenter presenter;

    DataRecoveryPresenter$4(DataRecoveryPresenter presenter, DataRecoveryPresenter$DataRecoveryImpl impl)
    {
        this.presenter = presenter;
        this.impl = impl;
    }

    @Override
    public void onNext(Object obj)
    {
        onPrescriptionsLoaded((ArrayList)obj);
    }

    @Override
    public void onError(Throwable throwable)
    {
        // Runs the base error handling before reporting failure.
        super.onError(throwable);
        impl.onFailure();
    }

    @Override
    public void onFinished()
    {
    }

    // Fetches the box's medicine records once prescriptions were restored
    public void onPrescriptionsLoaded(final ArrayList<Prescription> items)
    {
        // An empty prescription list counts as a failed recovery. Otherwise the medicine records
        // are requested with the colon-free address and null for the first two arguments.
        if (!items.isEmpty())
        {
            presenter.getApi().listMedRecords(null, null, presenter.box.getBoxAddress().replace(":", "")).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataRecoveryPresenter$4$1(this, items));
        } else
        {
            impl.onFailure();
        }
    }
}
