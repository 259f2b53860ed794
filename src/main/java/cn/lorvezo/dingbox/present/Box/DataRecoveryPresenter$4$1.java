package cn.lorvezo.dingbox.present.Box;

import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.MedResponse$MedRemote;

import java.util.ArrayList;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$4$1 extends NetSubscriber
{

    final ArrayList items;
    final DataRecoveryPresenter$4 outer;

    DataRecoveryPresenter$4$1(DataRecoveryPresenter$4 outer, ArrayList items)
    {
        this.outer = outer;
        this.items = items;
    }

    @Override
    public void onNext(Object obj)
    {
        handleMedResponse((BaseResponse)obj);
    }

    /**
     * Passes the records to createPlans. A null response or null data does nothing, so impl gets
     * neither onSuccess nor onFailure on that path.
     */
    public void handleMedResponse(BaseResponse<ArrayList<MedResponse$MedRemote>> baseResponse)
    {
        if (baseResponse != null && baseResponse.getData() != null)
        {
            ArrayList<MedResponse$MedRemote> remotes = baseResponse.getData();
            outer.presenter.createPlans(remotes, items, outer.impl);
        }
    }
}
