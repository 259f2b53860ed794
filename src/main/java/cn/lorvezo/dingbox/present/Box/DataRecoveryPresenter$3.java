package cn.lorvezo.dingbox.present.Box;

import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.response.PresListResponse;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$3
    implements Func1<PresListResponse, Observable<ArrayList<Prescription>>>
{

    final Box box;
    final DataRecoveryPresenter presenter;

    DataRecoveryPresenter$3(DataRecoveryPresenter presenter, Box box)
    {
        this.presenter = presenter;
        this.box = box;
    }

    @Override
    public Observable<ArrayList<Prescription>> call(PresListResponse presListResponse)
    {
        // Defers the conversion and storing to DataRecoveryPresenter$3$1, which uses the box
        // captured here.
        return Observable.create(new DataRecoveryPresenter$3$1(this, presListResponse));
    }
}
