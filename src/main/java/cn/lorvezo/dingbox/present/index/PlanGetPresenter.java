/*
 * Finds the current plan for a box and loads the dose records to show for it. SQLite reads run on
 * a new background thread and results reach the fragment on the Android main thread. loadPlans
 * reads the box's planTable rows through queryPlans, picks the ongoing or completed plan with the
 * highest row id and stores that id on the Box. It then hands off to loadRecords, which runs
 * queryRecords and calls one of the three view callbacks. Each Subscription started is kept in a
 * shared list that callers read through getSubscriptions.
 */
package cn.lorvezo.dingbox.present.index;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Plan;
import cn.lorvezo.dingbox.modle.bean.Record;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.fragment.box.BoxFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlanGetPresenter {
    SQLiteDatabase database;
    /**
     * Stays null when the fragment passed in does not implement PlanGetImp, so every view call
     * below checks for null first.
     */
    PlanGetImp view;
    /**
     * Collects each subscription started by loadPlans and loadRecords; nothing in this class
     * removes entries from it.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();

    public PlanGetPresenter(SQLiteDatabase database, BoxBaseFragment fragment) {
        this.database = database;
        if (fragment instanceof PlanGetImp) {
            this.view = (PlanGetImp) fragment;
        }
    }

    /**
     * The presenter calls these on the main thread: showEmpty when there is no usable plan or no
     * records, showRecords for an ongoing plan, showCompletedPlan for a completed one.
     */
    public interface PlanGetImp {
        void showEmpty();

        void showRecords(ArrayList<Record> recordArrayList);

        void showCompletedPlan();
    }

    public void loadPlans(final  Box box) {
        addSubscription(queryPlans(database, box)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handlePlans((ArrayList<Plan>)o);
                    }

                    // Keeps the plan with the largest row id among those with status 1 or 2,
                    // whatever order the rows arrive in, because prePid only rises when such a
                    // plan is taken. Example: rows (3, status 2), (5, status 1), (7, status 0)
                    // leave planId 5 and planStatus 1, while row 7 is skipped for its status.
                    public void handlePlans(ArrayList<Plan> planList) {
                        int size = planList.size();
                        long prePid = -1;
                        int planStatus = 0;
                        // Reset first so a box with no qualifying plan ends with planId -1 instead
                        // of an id left by an earlier load.
                        box.setPlanId(-1);
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                Plan p = planList.get(i);
                                long curPid = p.getRowId();
                                if (curPid > prePid) {
                                    if (p.getStatus() == 1) {//Ongoing
                                        planStatus = 1;
                                        box.setPlanId(curPid);
                                        prePid = curPid;
                                    } else if (p.getStatus() == 2) {//Completed
                                        planStatus = 2;
                                        box.setPlanId(curPid);
                                        prePid = curPid;
                                    }
                                }
                            }
                            // A records query happens only when a plan was chosen. If every plan
                            // has some other status, the box is treated as having no plan.
                            if (planStatus == 1 || planStatus == 2) {//该阶段有用药
                                loadRecords(database, box.getPlanId(),planStatus);
                            } else if (view != null) {//该阶段无用药
                                view.showEmpty();
                            }
                        } else if (view != null) {//target door无计划
                            view.showEmpty();
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                }));
    }

    // query plans of the door
    Observable<ArrayList<Plan>> queryPlans(final SQLiteDatabase database, final Box box) {
        // Nothing is read until loadPlans subscribes, and the read then runs on the thread chosen
        // there.
        return Observable.create(new Observable.OnSubscribe<ArrayList<Plan>>() {
            @Override
            public void call(rx.Subscriber<? super ArrayList<Plan>> subscriber) {
                long boxId = box.getId();
                String address = box.getBoxAddress();
                // The box id is concatenated as a number, while the address is a bound argument.
                // String.valueOf turns a null address into the text null, which is what the query
                // then compares against.
                String selection = "boxId = " + boxId + " and boxAddress = ?";
                Cursor cursor = database.query("planTable", null, selection, new String[]{String.valueOf(address)},
                        null, null, null);
                Plan plan;
                ArrayList<Plan> ps = new ArrayList<>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            plan = new Plan();
                            plan.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));
                            plan.setPlanId(cursor.getLong(cursor.getColumnIndex("planId")));
                            plan.setBoxId(boxId);
                            plan.setBoxAddress(address);
                            plan.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                            plan.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                            plan.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));

                            ps.add(plan);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // An empty list is still emitted, so handlePlans runs and reports empty when the
                // box has no plan rows.
                subscriber.onNext(ps);
                subscriber.onCompleted();
            }
        });
    }

    // query records
    final void loadRecords(final SQLiteDatabase database,final long planId,final int planStatus) {
        addSubscription(Observable.create(new Observable.OnSubscribe<ArrayList<Record>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Record>> subscriber) {
                ArrayList<Record> recordList = queryRecords(database, planId,planStatus);
                subscriber.onNext(recordList);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleRecords((ArrayList<Record>)o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    // Chooses the callback from the plan status captured when loadRecords was
                    // called. An empty list always means showEmpty, even for a completed plan.
                    public void handleRecords(ArrayList<Record> recordList) {
                        if (view == null) {
                            return;
                        }
                        if (recordList.isEmpty()) {
                            view.showEmpty();
                        } else {
                            if (planStatus == 1) {
                                view.showRecords(recordList);
                            } else if (planStatus == 2) {
                                view.showCompletedPlan();
                            }
                        }
                    }
                })
        );
    }

    /**
     * Gathers the plan's records for up to 30 days starting today and keeps only records that have
     * at least one med row. The result is then sorted by timeTag, oldest first.
     */
    final ArrayList<Record> queryRecords(final SQLiteDatabase db, final long planId, final int planStatus) {
        Calendar calendar = Calendar.getInstance();
        ArrayList<Record> records = new ArrayList<>();
        Date curDate = new Date();
        // Each day is a separate query. The loop stops after the first day that brings the total
        // to three or more, so the result can hold more than three. Example: two records today and
        // two tomorrow give four, and the loop stops after day 1.
        for (int i = 0; i < 30; i++) {
            calendar.setTime(curDate);
            // The calendar is reset to now on every pass, so day i is today plus i days.
            calendar.add(Calendar.DAY_OF_MONTH, i);
            // curTimeTag is the same current time on every pass, so the timeTag lower bound does
            // not move with i.
            long curTimeTag = curDate.getTime();
            String cal_date = DateUtils.formatCalendarDate(calendar);

            String selection = "planId=" + planId;
            // For an ongoing plan, rows must have the dose-mode status, the formatted day and a
            // timeTag no older than planWindowMillis before now. Any other status filters on
            // planId alone.
            if (planStatus == 1) {
                selection += " and status=" + Med.DOSE_MODE_0 + " and date = '" + cal_date + "'"
                        + " and timeTag>=" + (curTimeTag - BoxFragment.planWindowMillis);
            }

            Cursor cursor = db.query("recordTable", null, selection, null, null, null, null);
            Record record;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        record = new Record();
                        int recordId = cursor.getInt(cursor.getColumnIndex("_id"));
                        record.setId(recordId);
                        record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                        record.setMedTime(cursor.getString(cursor.getColumnIndex("medTime")));
                        record.setTimeTag(cursor.getLong(cursor.getColumnIndex("timeTag")));
                        record.setDate(cursor.getString(cursor.getColumnIndex("date")));
                        record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                        // Records without med rows are dropped and do not count toward the
                        // three-record stop.
                        ArrayList<Med> meds = Med.queryList(db, "recordId=" + recordId);
                        if (meds != null && meds.size() > 0) {
                            record.setMeds(meds);
                            records.add(record);
                        }

                    } while (cursor.moveToNext());
                    cursor.close();
                    // Checked only after a day that returned rows; a day with no rows just closes
                    // its cursor and continues.
                    if (!records.isEmpty() && records.size() >= 3) {
                        break;
                    }
                } else {
                    cursor.close();
                }
            }
        }

        Collections.sort(records, new Comparator<Record>() {
            @Override
            public int compare(Record lhs, Record rhs) {
                // Compares with explicit branches instead of subtracting the longs, a subtraction
                // that could overflow an int result.
                return (lhs.getTimeTag() < rhs.getTimeTag()) ? -1 : (lhs.getTimeTag() == rhs.getTimeTag() ? 0 : 1);
            }
        });
        return records;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in the presenter's
     * list.
     */
    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

}
