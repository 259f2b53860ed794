package cn.lorvezo.dingbox.present.Box;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Voice;

import java.util.ArrayList;
import java.util.Iterator;

import rx.functions.Action1;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$1
    implements Action1<ArrayList<Prescription>>
{

    final DataRecoveryPresenter presenter;

    DataRecoveryPresenter$1(DataRecoveryPresenter dataRecoveryPresenter)
    {
        presenter = dataRecoveryPresenter;
    }

    // Inserts or updates one box item row per prescription
    @Override
    public void call(ArrayList<Prescription> prescriptions)
    {
        // For each prescription, updates the boxItemTable row with the same presId and planId, or
        // inserts one when no row matches.
        Iterator iterator = prescriptions.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Prescription prescription = (Prescription)iterator.next();
            int medDates = prescription.getMedDates();
            int day = prescription.getDay();
            int count = prescription.getCount();
            // The division is integer and happens before the multiply. 30 dates, every 2 days, 3 a
            // time gives 30/2*3 = 45, and 7/2*3 gives 9. A day of 0 throws ArithmeticException and
            // ends the pass.
            int totalCount = medDates / day * count;
            BoxDrugPlan boxDrugPlan = new BoxDrugPlan();
            boxDrugPlan.setPlanId(prescription.getPlanId());
            boxDrugPlan.setPresId(prescription.getPresId());
            boxDrugPlan.setTotalCount(totalCount);
            boxDrugPlan.setMedDates(medDates);
            boxDrugPlan.setDay(day);
            boxDrugPlan.setCount(count);
            boxDrugPlan.parseTimes(prescription.getLastTimes());
            boxDrugPlan.setTimesMerged(prescription.getTimes());
            Voice voice = prescription.getVoice();
            // A custom audio index is set only when the voice has a local path. Otherwise
            // boxDrugPlan keeps its default.
            if (voice != null && !TextUtils.isEmpty(voice.getLocalPath()))
            {
                boxDrugPlan.setCustomAudioIndex(voice.getFileId());
            }
            ContentValues values = boxDrugPlan.toContentValues();
            // The same selection text is used for both the lookup and the update, so both touch
            // the same rows.
            String selection = (new StringBuilder()).append("presId = ").append(boxDrugPlan.getPresId()).append(" and planId=").append(boxDrugPlan.getPlanId()).toString();
            Cursor cursor = presenter.database.query("boxItemTable", new String[] {
                "_id"
            }, selection, null, null, null, null);
            // If the query returns null, this prescription is neither updated nor inserted.
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    presenter.database.update("boxItemTable", values, selection, null);
                } else
                {
                    presenter.database.insert("boxItemTable", null, values);
                }
                cursor.close();
            }
        } while (true);
    }

}
