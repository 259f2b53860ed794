package cn.lorvezo.dingbox.present.Box;

import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.modle.bean.Plan;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.db.PresTable;
import cn.lorvezo.dingbox.modle.response.PresListResponse;
import cn.lorvezo.dingbox.modle.response.PresListResponse$PresItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable$OnSubscribe;
import rx.Subscriber;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            DataRecoveryPresenter

class DataRecoveryPresenter$3$1
    implements Observable$OnSubscribe<ArrayList<Prescription>>
{

    final PresListResponse response;
    final DataRecoveryPresenter$3 outer;

    DataRecoveryPresenter$3$1(DataRecoveryPresenter$3 outer, PresListResponse response)
    {
        this.outer = outer;
        this.response = response;
    }

    // Builds prescriptions from the plan items and stores one plan row per plan key
    @Override
    public void call(Subscriber<? super ArrayList<Prescription>> subscriber)
    {
        ArrayList<Prescription> prescriptions = new ArrayList<Prescription>();
        ArrayList items;
        HashMap<Integer, Plan> plans;
        long rowId = 0L;
        // A null response or null data yields an empty list, and DataRecoveryPresenter$4 then
        // reports failure.
        if (response == null || response.getData() == null)
        {
            items = new ArrayList();
        } else
        {
            items = (ArrayList)response.getData();
        }
        plans = new HashMap<Integer, Plan>();
        int size = items.size();
        for (int j = 0; j < size; j++)
        {
            PresListResponse$PresItem item = (PresListResponse$PresItem)items.get(j);
            Prescription prescription = new Prescription();
            // The item's status is the grouping key and also becomes the plan's id and status.
            // Items with equal status share one planTable row.
            int planKey = item.getStatus();
            prescription.setPresId(item.getMplanItemId());
            prescription.setMedName(item.getMedicineName());
            // The dose must be a plain integer string. "1.5" or null throws NumberFormatException.
            prescription.setMedUnitCount(Integer.parseInt(item.getDosePerTime()));
            prescription.setMedUnit(item.getDoseUnit());
            int doubleFirst;
            // A firstDouble of 0 maps to 1 and any other value maps to 2. DataRecoveryPresenter$7
            // multiplies the first med's count by this value.
            if (item.getFirstDouble() == 0)
            {
                doubleFirst = 1;
            } else
            {
                doubleFirst = 2;
            }
            prescription.setDoubleFirst(doubleFirst);
            prescription.setDay(item.getLoopTime());
            prescription.setCount(item.getFrequency());
            prescription.setMedCondition(item.getUsageType());
            prescription.setMedDates(item.getMdctDays());
            prescription.setLastTimes(item.getPlanTimes());
            String planTimes[] = item.getPlanTimes();
            String timeSlots[] = new String[planTimes.length];
            for (int i = 0; i < planTimes.length; i++)
            {
                // keep only the time part of "date time"
                String parts[] = planTimes[i].split(" ");
                // Only entries with exactly one space are kept. "date 08:00" gives "08:00", while
                // "08:00" alone leaves a null slot.
                if (parts.length == 2)
                {
                    timeSlots[i] = parts[1];
                }
            }

            prescription.setTimeSlots(timeSlots);
            prescription.setTimes(PresTable.join(timeSlots));
            if (plans.containsKey(Integer.valueOf(planKey)))
            {
                Plan existingPlan = plans.get(Integer.valueOf(planKey));
                String endTime = item.getMdctEndTime();
                // Later items of the same plan replace the end time only when it parses to more
                // than 0. The last such item wins.
                if (0L < DateUtils.parseDateTimeMillis(endTime))
                {
                    existingPlan.setEndTime(endTime);
                }
                plans.put(Integer.valueOf(planKey), existingPlan);
            } else
            {
                Plan plan = new Plan();
                plan.setPlanId(planKey);
                plan.setBoxId(outer.box.getId());
                plan.setBoxAddress(outer.box.getBoxAddress());
                plan.setStatus(planKey);
                // Only the part before the first space is kept as the start. A null start time
                // throws NullPointerException.
                plan.setStartTime(item.getMdctStartTime().split(" ")[0]);
                plan.setEndTime(item.getMdctEndTime());
                rowId = outer.presenter.database.insert("planTable", null, plan.toContentValues());
                plan.setRowId(rowId);
                plans.put(Integer.valueOf(planKey), plan);
            }
            prescription.setPlanId(rowId);
            prescriptions.add(prescription);
        }

        // Plans are inserted when first seen, then rewritten here so that end times raised by
        // later items reach the database.
        for (Map.Entry<Integer, Plan> entry : plans.entrySet())
        {
            Plan plan = entry.getValue();
            outer.presenter.database.update("planTable", plan.toContentValues(), "_id=" + plan.getRowId(), null);
        }

        subscriber.onNext(prescriptions);
        subscriber.onCompleted();
    }
}
