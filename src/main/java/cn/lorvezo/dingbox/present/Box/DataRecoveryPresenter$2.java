package cn.lorvezo.dingbox.present.Box;

import android.content.ContentValues;

import cn.lorvezo.dingbox.modle.bean.Prescription;

import java.util.ArrayList;
import java.util.Iterator;

import rx.functions.Action1;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$2
    implements Action1<ArrayList<Prescription>>
{

    final DataRecoveryPresenter presenter;

    DataRecoveryPresenter$2(DataRecoveryPresenter dataRecoveryPresenter)
    {
        presenter = dataRecoveryPresenter;
    }

    @Override
    public void call(ArrayList<Prescription> prescriptions)
    {
        // Writes one presTable row per prescription. This is chained before
        // DataRecoveryPresenter$1, so it runs before the box items are written.
        Iterator iterator = prescriptions.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ContentValues values = ((Prescription)iterator.next()).toContentValues();
            long rowId = presenter.database.insert("presTable", null, values);
        } while (true);
    }

}
