/*
 * Turns the held prescriptions into box dosing plans, sends them to the pill box and then stores
 * them locally. loadPlans chains four steps: PlansOnSubscribe builds the plans, PlanSaver lowers
 * each total by the offset already stored in boxItemTable, SendPlans pushes the list to the box
 * through DingBoxManager, and PrescriptionsFromPlans inserts or updates boxItemTable. The chain
 * ends by emitting the same prescription list the presenter was built with. The four fields set in
 * the constructor are shared by every nested step, which reads them through its presenter
 * reference.
 */
package cn.lorvezo.dingbox.present.plan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.Prescription;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import rx.Subscriber;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import rx.functions.Func1;
import android.database.Cursor;
import rx.functions.Action1;
import android.text.TextUtils;
import cn.lorvezo.dingbox.modle.bean.Voice;
import android.content.ContentValues;
public class BoxPlanPresenter {
    ArrayList<Prescription> prescriptions;
    SQLiteDatabase database;
    Context context;
    Box box;

    public BoxPlanPresenter(ArrayList<Prescription> prescriptions, SQLiteDatabase database, Context context, Box box) {
        this.prescriptions = prescriptions;
        this.database = database;
        this.context = context;
        this.box = box;
    }

    /**
     * Thread hops: plan building and offset lookup run on a new thread, the box send is started on
     * the main thread because flatMap subscribes SendPlans' inner observable while handling an
     * item delivered by observeOn(mainThread), and the database write runs on another new thread.
     * A send failure ends the chain with an error before anything is written to boxItemTable.
     */
    public Observable<ArrayList<Prescription>> loadPlans() {
        return Observable.create(new PlansOnSubscribe(this))
                .doOnNext(new PlanSaver(this))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new SendPlans(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .flatMap(new PrescriptionsFromPlans(this));
    }

    /**
     * Returns a cold observable: nothing touches the database until it is subscribed, and it emits
     * the presenter's prescriptions rather than the plans.
     */
    final Observable<ArrayList<Prescription>> savePlans(ArrayList<BoxDrugPlan> plans) {
        return Observable.create(new PrescriptionsOnSubscribe(this, plans));
    }

    /**
     * Adapts the box command callback to the Rx subscriber so the send step can sit inside a
     * flatMap.
     */
    static class SendPlanListener implements DingBoxBaseCommand.CommandListener<String> {
        final SendPlanOnSubscribe onSubscribe;
        final Subscriber subscriber;

        SendPlanListener(SendPlanOnSubscribe onSubscribe, Subscriber subscriber) {
            this.onSubscribe = onSubscribe;
            this.subscriber = subscriber;
        }

        @Override
        public void onSuccess(String msg) {
            // The reply text is ignored; on success the exact list that was sent is passed
            // downstream for saving.
            subscriber.onNext(onSubscribe.list);
            subscriber.onCompleted();
        }

        @Override
        public void onError(int code) {
            // Any error code becomes one generic failure, so the code itself is not passed on.
            subscriber.onError(new Throwable("发送计划失败"));
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Holds the plan list so the listener can re-emit it once the box accepts it.
     */
    static class SendPlanOnSubscribe implements Observable.OnSubscribe<ArrayList<BoxDrugPlan>> {
        final SendPlans sendPlans;
        final ArrayList list;

        SendPlanOnSubscribe(SendPlans sendPlans, ArrayList arrayList) {
            this.sendPlans = sendPlans;
            this.list = arrayList;
        }

        @Override
        public void call(Subscriber<? super ArrayList<BoxDrugPlan>> subscriber) {
            DingBoxManager.getInstance(sendPlans.presenter.context, sendPlans.presenter.box).sendMedPlan(list, new SendPlanListener(this, subscriber));
        }
    }

    /**
     * Bridges the sent plans into the save step.
     */
    static class PrescriptionsFromPlans implements Func1<ArrayList<BoxDrugPlan>, Observable<ArrayList<Prescription>>> {
        final BoxPlanPresenter presenter;

        PrescriptionsFromPlans(BoxPlanPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public Observable<ArrayList<Prescription>> call(ArrayList<BoxDrugPlan> boxDrugPlans) {
            return presenter.savePlans(boxDrugPlans);
        }
    }

    static class SendPlans implements Func1<ArrayList<BoxDrugPlan>, Observable<ArrayList<BoxDrugPlan>>> {
        final BoxPlanPresenter presenter;

        SendPlans(BoxPlanPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public Observable<ArrayList<BoxDrugPlan>> call(ArrayList<BoxDrugPlan> list) {
            return Observable.create(new SendPlanOnSubscribe(this, list));
        }
    }

    /**
     * Runs as a side effect before sending and changes the plans in place, so the box and the
     * later database write both see the reduced totals.
     */
    static class PlanSaver implements Action1<ArrayList<BoxDrugPlan>> {

        final BoxPlanPresenter presenter;

        PlanSaver(BoxPlanPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void call(ArrayList<BoxDrugPlan> arr) {
            for (BoxDrugPlan item : arr) {
                String where = "presId = " + item.getPresId() + " and planId=" + item.getPlanId();
                // At most the first matching row is used; if no row exists the plan keeps its full
                // total.
                Cursor cursor = presenter.database.query("boxItemTable", new String[]{"offset"}, where, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int dbOffset = cursor.getInt(cursor.getColumnIndex("offset"));
                        // Example: a total of 9 with a stored offset of 4 becomes 5.
                        item.setTotalCount(item.getTotalCount() - dbOffset);
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Emits a single list holding one plan per prescription, in the same order; if the
     * prescription list is null it neither emits nor completes.
     */
    static class PlansOnSubscribe implements Observable.OnSubscribe<ArrayList<BoxDrugPlan>> {

        final BoxPlanPresenter presenter;

        PlansOnSubscribe(BoxPlanPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void call(Subscriber<? super ArrayList<BoxDrugPlan>> subscriber) {
            if (presenter.prescriptions != null) {
                ArrayList<BoxDrugPlan> plans = new ArrayList<BoxDrugPlan>();
                for (int i = 0; i < presenter.prescriptions.size(); i++) {
                    Prescription prescription = presenter.prescriptions.get(i);
                    int dayCount = prescription.getMedDates();
                    int planDays = prescription.getDay();
                    int planCountPerDay = prescription.getCount();
                    // Integer division drops partial periods: 7 dates over a 2-day period at 3 per
                    // day gives (7 / 2) * 3 = 9, and a period of 0 throws ArithmeticException.
                    int totalCount = (dayCount / planDays) * planCountPerDay;
                    BoxDrugPlan plan = new BoxDrugPlan();
                    plan.setPresId(prescription.getPresId());
                    plan.setPlanId((long) prescription.getPlanId());
                    plan.setTotalCount(totalCount);
                    plan.setMedDates(dayCount);
                    plan.setDay(planDays);
                    plan.setCount(planCountPerDay);
                    plan.parseTimes(prescription.getLastTimes());
                    plan.setTimesMerged(prescription.getTimes());
                    Voice voice = prescription.getVoice();
                    // A custom audio index is set only when the voice has a non-empty local path.
                    if (voice != null && !TextUtils.isEmpty(voice.getLocalPath())) {
                        plan.setCustomAudioIndex(voice.getFileId());
                    }
                    plans.add(plan);
                }
                subscriber.onNext(plans);
                subscriber.onCompleted();
            }
        }
    }

    /**
     * Upserts each plan keyed by presId and planId, storing the row id on the plan.
     */
    static class PrescriptionsOnSubscribe implements Observable.OnSubscribe<ArrayList<Prescription>> {

        final BoxPlanPresenter presenter;
        final ArrayList plans;

        PrescriptionsOnSubscribe(BoxPlanPresenter presenter, ArrayList arrayList) {
            this.presenter = presenter;
            this.plans = arrayList;
        }

        @Override
        public void call(Subscriber<? super ArrayList<Prescription>> subscriber) {
            for (BoxDrugPlan plan : (ArrayList<BoxDrugPlan>) plans) {
                ContentValues values = plan.toContentValues();
                String where = "presId = " + plan.getPresId() + " and planId=" + plan.getPlanId();
                Cursor cursor = presenter.database.query("boxItemTable", new String[]{"_id"}, where, null, null, null, null);
                // If query returns null the plan is neither stored nor given an id.
                if (cursor != null) {
                    long rowId;
                    // An existing row is updated in place and its existing _id reused; otherwise
                    // insert's returned row id is used.
                    if (cursor.moveToFirst()) {
                        rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                        presenter.database.update("boxItemTable", values, where, null);
                    } else {
                        rowId = presenter.database.insert("boxItemTable", null, values);
                    }
                    plan.setId(rowId);
                    cursor.close();
                }
            }
            subscriber.onNext(presenter.prescriptions);
            subscriber.onCompleted();
        }
    }
}
