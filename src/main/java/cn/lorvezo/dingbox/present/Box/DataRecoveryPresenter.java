/*
 * Restores a box's medication data from the server into local SQLite tables. recoverData runs
 * fetchPrescriptions on a new thread, and PrescriptionSaver turns the plan items into
 * prescriptions while writing planTable rows. PrescriptionAction2 then writes presTable rows and
 * PrescriptionAction inserts or updates boxItemTable rows. On the main thread, PlanRecovered
 * requests the box's medicine records, and RecordsSubscriber hands them to createPlans. There
 * MedsOnSubscribe builds Med objects and box item offsets, MedAction saves them, and MedsRecovered
 * reports success. Every stage shares the presenter's database and reports through one
 * DataRecoveryImpl.
 */
package cn.lorvezo.dingbox.present.Box;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.response.MedResponse;
import cn.lorvezo.dingbox.present.plan.PlanCreatePresenter;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.modle.bean.Plan;
import cn.lorvezo.dingbox.modle.db.PresTable;
import cn.lorvezo.dingbox.modle.response.PresListResponse;
import java.util.HashMap;
import java.util.Map;
import rx.Subscriber;
import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.Voice;
import java.util.Iterator;
import rx.functions.Action1;
import rx.functions.Func1;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Med;
public class DataRecoveryPresenter {
    /**
     * Written from the background threads that Schedulers.newThread creates, by PrescriptionSaver,
     * both prescription actions and MedsOnSubscribe.
     */
    SQLiteDatabase database;
    /**
     * Used by recoverData and by PlanRecovered for the medicine record request; fetchPrescriptions
     * uses its own box parameter instead.
     */
    Box box;
    private Context context;

    /**
     * Created on first use by getApi and reused after that.
     */
    private DingPlanAPI api;


    public DataRecoveryPresenter(Context context, SQLiteDatabase database, Box box) {
        this.context = context;
        this.database = database;
        this.box = box;
    }


    /**
     * Loads the box's plan items from the server and stores plans, prescriptions and box items locally.
     */
    public Observable<ArrayList<Prescription>> fetchPrescriptions(Box box) {
        String box_address = box.getBoxAddress();

        // Colons are stripped before the address goes to the API, so "12:34:56" becomes "123456".
        box_address = box_address.replace(":", "");
        // Nothing runs until subscription. The response goes through PrescriptionsFromServer, then
        // the two doOnNext actions run in the order chained: presTable rows first, then
        // boxItemTable rows.
        return getApi().listPlanItems(box_address)
                .flatMap(new PrescriptionsFromServer(this, box))
                .doOnNext(new PrescriptionAction2(this))
                .doOnNext(new PrescriptionAction(this));

    }

    public void recoverData(DataRecoveryImpl impl){
        // Network calls and database writes run on a new thread, while PlanRecovered receives the
        // result on the main thread.
        fetchPrescriptions(box)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlanRecovered(this, impl));
    }

    /**
     * 创建药丸记录
     *
     * @param list ArrayList<MedResponse.MedRemote>
     */
    final void createPlans(ArrayList<MedResponse.MedRemote> list, final ArrayList<Prescription> prescriptions, final DataRecoveryImpl impl) {
        // Shares this presenter's database, so the med records are saved into the same store as
        // the plans.
        final PlanCreatePresenter planPresenter = new PlanCreatePresenter(database);

        // MedsOnSubscribe builds the list and MedAction saves it on the new thread before
        // MedsRecovered sees it on the main thread.
        Observable.create(new MedsOnSubscribe(this, prescriptions, list))
                .doOnNext(new MedAction(this, planPresenter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MedsRecovered(this, impl));
    }

    final DingPlanAPI getApi() {
        if (api == null) {
            // Built from the application context rather than the given context.
            api = new AuthRetrofitFactory(context.getApplicationContext()).createRetrofit().create(DingPlanAPI.class);
        }
        return api;
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class PrescriptionSaver
        implements Observable.OnSubscribe<ArrayList<Prescription>>
    {

        /**
         * The server response to convert; it may be null.
         */
        final PresListResponse response;
        /**
         * Gives access to the box and the presenter's database.
         */
        final PrescriptionsFromServer outer;

        PrescriptionSaver(PrescriptionsFromServer outer, PresListResponse response)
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
            // Holds the planTable row id for the current item's plan key; each branch below sets
            // it before it is stored on the prescription.
            long rowId = 0L;
            // A null response or null data yields an empty list, and PlanRecovered then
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
                PresListResponse.PresItem item = (PresListResponse.PresItem)items.get(j);
                Prescription prescription = new Prescription();
                // The item's status is the grouping key, so items with statuses 1, 1 and 2 share
                // two plan rows: one for status 1 and one for status 2.
                int planKey = item.getStatus();
                prescription.setPresId(item.getMplanItemId());
                prescription.setMedName(item.getMedicineName());
                // The dose must be an integer string; a non-numeric value throws
                // NumberFormatException.
                prescription.setMedUnitCount(Integer.parseInt(item.getDosePerTime()));
                prescription.setMedUnit(item.getDoseUnit());
                int doubleFirst;
                // A firstDouble of 0 maps to 1 and any other value maps to 2. MedsOnSubscribe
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
                // Slots stay null where a plan time doesn't split into exactly two parts on a
                // space.
                String timeSlots[] = new String[planTimes.length];
                for (int i = 0; i < planTimes.length; i++)
                {
                    // keep only the time part of "date time"
                    String parts[] = planTimes[i].split(" ");
                    if (parts.length == 2)
                    {
                        // For example, "X 08:00" yields "08:00".
                        timeSlots[i] = parts[1];
                    }
                }

                prescription.setTimeSlots(timeSlots);
                prescription.setTimes(PresTable.join(timeSlots));
                if (plans.containsKey(planKey))
                {
                    // A later item with the same key reuses the stored row id and only changes the
                    // end time in memory; the database is updated after the loop.
                    Plan existingPlan = plans.get(planKey);
                    rowId = existingPlan.getRowId();
                    String endTime = item.getMdctEndTime();
                    // The end time is replaced only when it parses to a positive value, and the
                    // last such item wins.
                    if (0L < DateUtils.parseDateTimeMillis(endTime))
                    {
                        existingPlan.setEndTime(endTime);
                    }
                    plans.put(planKey, existingPlan);
                } else
                {
                    Plan plan = new Plan();
                    plan.setPlanId(planKey);
                    plan.setBoxId(outer.box.getId());
                    plan.setBoxAddress(outer.box.getBoxAddress());
                    plan.setStatus(planKey);
                    // Keeps only the text before the first space of the start time.
                    plan.setStartTime(item.getMdctStartTime().split(" ")[0]);
                    plan.setEndTime(item.getMdctEndTime());
                    // The row is inserted at once so that the generated row id can be stored on
                    // this and later prescriptions of the same key.
                    rowId = outer.presenter.database.insert("planTable", null, plan.toContentValues());
                    plan.setRowId(rowId);
                    plans.put(planKey, plan);
                }
                prescription.setPlanId(rowId);
                prescriptions.add(prescription);
            }

            // Writes back the end times changed by later items after each plan row was first
            // inserted.
            for (Map.Entry<Integer, Plan> entry : plans.entrySet())
            {
                Plan plan = entry.getValue();
                outer.presenter.database.update("planTable", plan.toContentValues(), "_id=" + plan.getRowId(), null);
            }

            // Emits the whole list once, then completes.
            subscriber.onNext(prescriptions);
            subscriber.onCompleted();
        }
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class RecordsSubscriber extends NetSubscriber
    {

        /**
         * The restored prescriptions, passed on to createPlans together with the medicine records.
         */
        final ArrayList items;
        /**
         * Gives access to the presenter and the callback.
         */
        final PlanRecovered outer;

        RecordsSubscriber(PlanRecovered outer, ArrayList items)
        {
            this.outer = outer;
            this.items = items;
        }

        @Override
        public void onNext(Object obj)
        {
            handleMedResponse((BaseResponse)obj);
        }

        @Override
        public void onError(Throwable throwable)
        {
            super.onError(throwable);
            // A failed medicine record request ends recovery with onFailure.
            outer.impl.onFailure();
        }

        public void handleMedResponse(BaseResponse<ArrayList<MedResponse.MedRemote>> baseResponse)
        {
            // When the response or its data is null, neither onSuccess nor onFailure is called.
            if (baseResponse != null && baseResponse.getData() != null)
            {
                ArrayList<MedResponse.MedRemote> remotes = baseResponse.getData();
                outer.presenter.createPlans(remotes, items, outer.impl);
            }
        }
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class PrescriptionAction
        implements Action1<ArrayList<Prescription>>
    {

        final DataRecoveryPresenter presenter;

        PrescriptionAction(DataRecoveryPresenter dataRecoveryPresenter)
        {
            presenter = dataRecoveryPresenter;
        }

        // Inserts or updates one box item row per prescription
        @Override
        public void call(ArrayList<Prescription> prescriptions)
        {
            Iterator iterator = prescriptions.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                Prescription prescription = (Prescription)iterator.next();
                // totalCount uses integer division, so medDates 30, day 7 and count 3 give 30 / 7
                // = 4, and 4 * 3 = 12. A day of 0 throws ArithmeticException.
                int medDates = prescription.getMedDates();
                int day = prescription.getDay();
                int count = prescription.getCount();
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
                // The custom audio index is set only when the voice has a non-empty local path.
                if (voice != null && !TextUtils.isEmpty(voice.getLocalPath()))
                {
                    boxDrugPlan.setCustomAudioIndex(voice.getFileId());
                }
                ContentValues values = boxDrugPlan.toContentValues();
                // Rows are matched on presId and planId, which makes this an upsert: an existing
                // row is updated, otherwise a new one is inserted.
                String selection = "presId = " + boxDrugPlan.getPresId() + " and planId=" + boxDrugPlan.getPlanId();
                Cursor cursor = presenter.database.query("boxItemTable", new String[] {
                    "_id"
                }, selection, null, null, null, null);
                // A null cursor means the prescription is neither inserted nor updated.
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

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class PrescriptionAction2
        implements Action1<ArrayList<Prescription>>
    {

        final DataRecoveryPresenter presenter;

        PrescriptionAction2(DataRecoveryPresenter dataRecoveryPresenter)
        {
            presenter = dataRecoveryPresenter;
        }

        @Override
        public void call(ArrayList<Prescription> prescriptions)
        {
            // Writes one presTable row per prescription. This is chained before
            // PrescriptionAction, so it runs before the box items are written.
            Iterator iterator = prescriptions.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                ContentValues values = ((Prescription)iterator.next()).toContentValues();
                // Every prescription is inserted as a new presTable row; this step doesn't check
                // for existing rows.
                long rowId = presenter.database.insert("presTable", null, values);
            } while (true);
        }

    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class PrescriptionsFromServer
        implements Func1<PresListResponse, Observable<ArrayList<Prescription>>>
    {

        /**
         * The box the plan rows belong to; PrescriptionSaver reads its id and address.
         */
        final Box box;
        final DataRecoveryPresenter presenter;

        PrescriptionsFromServer(DataRecoveryPresenter presenter, Box box)
        {
            this.presenter = presenter;
            this.box = box;
        }

        @Override
        public Observable<ArrayList<Prescription>> call(PresListResponse presListResponse)
        {
            // Defers the conversion and storing to PrescriptionSaver, which uses the box
            // captured here.
            return Observable.create(new PrescriptionSaver(this, presListResponse));
        }
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class PlanRecovered extends BaseSubscriber
    {

        /**
         * Receives onFailure on an error or an empty list; success is reported later by
         * MedsRecovered.
         */
        final DataRecoveryImpl impl;
        final DataRecoveryPresenter presenter;

        PlanRecovered(DataRecoveryPresenter presenter, DataRecoveryImpl impl)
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
            super.onError(throwable);
            // Any error in fetching or storing prescriptions ends recovery with onFailure.
            impl.onFailure();
        }

        @Override
        public void onFinished()
        {
        }

        // Fetches the box's medicine records once prescriptions were restored
        public void onPrescriptionsLoaded(final ArrayList<Prescription> items)
        {
            // An empty list, including the one built from a null response, is treated as a failed
            // recovery.
            if (!items.isEmpty())
            {
                // Requests all medicine records for the colon-free address, passing null for the
                // first two arguments, and hands the original prescriptions on with
                // RecordsSubscriber.
                presenter.getApi().listMedRecords(null, null, presenter.box.getBoxAddress().replace(":", "")).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RecordsSubscriber(this, items));
            } else
            {
                impl.onFailure();
            }
        }
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class MedsRecovered extends BaseSubscriber
    {

        /**
         * The callback that this subscriber completes with onSuccess or onFailure.
         */
        final DataRecoveryImpl impl;
        final DataRecoveryPresenter presenter;

        MedsRecovered(DataRecoveryPresenter presenter, DataRecoveryImpl impl)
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
            // An error while building or saving med records ends recovery with onFailure.
            impl.onFailure();
        }

        @Override
        public void onFinished()
        {
        }

        /**
         * Any emitted list, even an empty one, reports success. MedAction has already
         * saved the meds before this runs.
         */
        public void onPlansCreated(ArrayList<Med> meds)
        {
            impl.onSuccess();
        }
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class MedAction
        implements Action1<ArrayList<Med>>
    {

        /**
         * Shares the presenter's database, so it saves into the same store as the plans.
         */
        final PlanCreatePresenter planPresenter;
        final DataRecoveryPresenter presenter;

        MedAction(DataRecoveryPresenter dataRecoveryPresenter, PlanCreatePresenter planCreatePresenter)
        {
            presenter = dataRecoveryPresenter;
            planPresenter = planCreatePresenter;
        }

        @Override
        public void call(ArrayList<Med> meds)
        {
            // Runs before MedsRecovered receives the list, so the records are saved by the
            // time onSuccess is called.
            planPresenter.saveMedRecords(meds);
        }
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class MedsOnSubscribe
        implements Observable.OnSubscribe<ArrayList<Med>>
    {

        /**
         * Holds MedResponse.MedRemote entries from the server.
         */
        final ArrayList meds;
        final DataRecoveryPresenter presenter;
        /**
         * Holds the Prescription objects restored earlier.
         */
        final ArrayList prescriptions;

        MedsOnSubscribe(DataRecoveryPresenter presenter, ArrayList prescriptions, ArrayList meds)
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
            // Maps a presId to its latest option, whose offset counts that prescription's meds
            // with a dose mode other than DOSE_MODE_0.
            HashMap<Integer, BoxPlanOption> options = new HashMap<Integer, BoxPlanOption>();
            Iterator iterator = prescriptions.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                Prescription prescription = (Prescription)iterator.next();
                // Every remote med is checked against every prescription, and the ones with a
                // matching presId are used.
                Iterator remoteIterator = meds.iterator();
                boolean firstMed = true;
                while (remoteIterator.hasNext())
                {
                    MedResponse.MedRemote medRemote = (MedResponse.MedRemote)remoteIterator.next();
                    int presId = prescription.getPresId();
                    if (presId != medRemote.getPresId())
                    {
                        continue;
                    }
                    // For example, three matching meds with modes other than DOSE_MODE_0 leave an
                    // offset of 3. A fresh option replaces the stored one each time and carries
                    // the previous offset plus one.
                    if (medRemote.getDoseMode() != Med.DOSE_MODE_0)
                    {
                        BoxPlanOption option = new BoxPlanOption(presenter);
                        option.setPlanId(prescription.getPlanId());
                        if (options.containsKey(presId))
                        {
                            option.setOffset(options.get(presId).getOffset() + 1);
                        } else
                        {
                            option.setOffset(1);
                        }
                        options.put(presId, option);
                    }
                    Med med = new Med();
                    med.fillFromPrescription(prescription, medRemote.getDoseMode(), medRemote.getUnitName());
                    // only the first med of a prescription gets the first-dose multiplier
                    if (firstMed)
                    {
                        // doubleFirst is 1 or 2 from PrescriptionSaver, so a first med of 2 units
                        // either stays at 2 or becomes 4.
                        if (prescription.getDoubleFirst() != 0)
                        {
                            med.setMedUnitCount(med.getMedUnitCount() * prescription.getDoubleFirst());
                        }
                        firstMed = false;
                    }
                    medList.add(med);
                }
            } while (true);
            // Writes each offset to the box item row of that presId and planId; box items with no
            // counted meds keep their offset.
            for (Map.Entry<Integer, BoxPlanOption> entry : options.entrySet())
            {
                String selection = "presId = " + entry.getKey() + " and planId=" + entry.getValue().getPlanId();
                ContentValues values = new ContentValues();
                values.put("offset", Integer.valueOf(entry.getValue().getOffset()));
                presenter.database.update("boxItemTable", values, selection, null);
            }

            // The list is emitted even when it is empty.
            subscriber.onNext(medList);
            subscriber.onCompleted();
        }
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            DataRecoveryPresenter

    static class BoxPlanOption {

        /**
         * Holds the running offset per presId and its plan row. It is used only inside
         * MedsOnSubscribe.
         */
        private int offset;
        /**
         * The planTable row id, used to select the box item row to update.
         */
        private long planId;
        final DataRecoveryPresenter presenter;

        BoxPlanOption(DataRecoveryPresenter presenter)
        {
            this.presenter = presenter;
        }

        public int getOffset()
        {
            return offset;
        }

        public long getPlanId()
        {
            return planId;
        }

        public void setOffset(int offset)
        {
            this.offset = offset;
        }

        public void setPlanId(long planId)
        {
            this.planId = planId;
        }
    }

    /**
     * Receives the outcome of recoverData. Every call reaches it on the main thread, because each
     * subscriber in the chain observes there.
     */
    public interface DataRecoveryImpl
    {

        /**
         * Called on any network or processing error, or when no prescriptions were restored.
         */
        public abstract void onFailure();

        /**
         * Called after the med records have been saved.
         */
        public abstract void onSuccess();
    }
}
