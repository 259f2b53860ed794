package cn.lorvezo.dingbox.present.Box;

import android.content.ContentValues;

import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.response.MedResponse$MedRemote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Observable$OnSubscribe;
import rx.Subscriber;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$7
    implements Observable$OnSubscribe<ArrayList<Med>>
{

    final ArrayList meds;
    final DataRecoveryPresenter presenter;
    final ArrayList prescriptions;

    DataRecoveryPresenter$7(DataRecoveryPresenter presenter, ArrayList prescriptions, ArrayList meds)
    {
        this.presenter = presenter;
        this.prescriptions = prescriptions;
        this.meds = meds;
    }

    // Builds med records for each prescription and counts box item offsets per prescription
    @Override
    public void call(Subscriber<? super ArrayList<Med>> subscriber)
    {
        ArrayList<Med> medList = new ArrayList<Med>();
        HashMap<Integer, DataRecoveryPresenter$BoxPlanOption> options = new HashMap<Integer, DataRecoveryPresenter$BoxPlanOption>();
        // Remote records are matched to prescriptions by presId only. One Med is built per match.
        Iterator iterator = prescriptions.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Prescription prescription = (Prescription)iterator.next();
            Iterator remoteIterator = meds.iterator();
            boolean firstMed = true;
            while (remoteIterator.hasNext())
            {
                MedResponse$MedRemote medRemote = (MedResponse$MedRemote)remoteIterator.next();
                int presId = prescription.getPresId();
                if (presId != medRemote.getPresId())
                {
                    continue;
                }
                // DOSE_MODE_0 records still produce a Med but are not counted in the offset.
                if (medRemote.getDoseMode() != Med.DOSE_MODE_0)
                {
                    DataRecoveryPresenter$BoxPlanOption option = new DataRecoveryPresenter$BoxPlanOption(presenter);
                    option.setPlanId(prescription.getPlanId());
                    if (options.containsKey(Integer.valueOf(presId)))
                    {
                        // Counts the non-DOSE_MODE_0 records per presId. Three such records give
                        // offsets 1, 2, 3, and only the last value, 3, is kept.
                        option.setOffset(options.get(Integer.valueOf(presId)).getOffset() + 1);
                    } else
                    {
                        option.setOffset(1);
                    }
                    options.put(Integer.valueOf(presId), option);
                }
                Med med = new Med();
                med.fillFromPrescription(prescription, medRemote.getDoseMode(), medRemote.getUnitName());
                // only the first med of a prescription gets the first-dose multiplier
                if (firstMed)
                {
                    // With doubleFirst 2, a first med count of 1 becomes 2. A value of 1 leaves
                    // the count unchanged.
                    if (prescription.getDoubleFirst() != 0)
                    {
                        med.setMedUnitCount(med.getMedUnitCount() * prescription.getDoubleFirst());
                    }
                    firstMed = false;
                }
                medList.add(med);
            }
        } while (true);
        // Offsets are written only after all meds are built. Prescriptions with no counted records
        // keep their stored offset. Equal presIds share one count and the last planId.
        for (Map.Entry<Integer, DataRecoveryPresenter$BoxPlanOption> entry : options.entrySet())
        {
            String selection = (new StringBuilder()).append("presId = ").append(entry.getKey()).append(" and planId=").append(entry.getValue().getPlanId()).toString();
            ContentValues values = new ContentValues();
            values.put("offset", Integer.valueOf(entry.getValue().getOffset()));
            presenter.database.update("boxItemTable", values, selection, null);
        }

        subscriber.onNext(medList);
        subscriber.onCompleted();
    }
}
