/*
 * Reschedules medicine entries in two Rx stages that share one database handle.
 * PresTrimPresenter's trimPrescriptions runs first on a new thread. When it emits, medTable rows
 * that match each given Med's timesBit and presId, with status DOSE_MODE_0 and a timeTag at least
 * half an hour ahead, take that Med's time and a recomputed timeTag. Each rewritten row is then
 * linked to a recordTable row, either one that already matches or one newly saved. The caller's
 * subscriber gets the rewritten rows on the main thread, and a first-stage failure reaches it only
 * as a fixed message.
 */
package cn.lorvezo.dingbox.present.plan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 1.根据timesBit,状态,presId查出当前时间半小时之后的条目,并把时间点和对应的时间戳改成与传入条目一致；
 * 2.记录表中已有记录则关联到条目，没有的话新增记录并关联；
 */

public class TrimPresenter {
    private Context context;
    SQLiteDatabase database;
    private Box box;

    public TrimPresenter(Context context, SQLiteDatabase database, Box box) {
        this.context = context;
        this.database = database;
        this.box = box;
    }

    /**
     * The second stage is started from the first stage's onNext, so medTable is only rewritten
     * after trimPrescriptions has emitted; both stages receive the same list.
     */
    public void trimPlan(final ArrayList<Med> list, final BaseSubscriber<ArrayList<Med>> subscriber) {
        PresTrimPresenter presTrimPresenter = new PresTrimPresenter(database, list, context, box);
        presTrimPresenter.trimPrescriptions()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object prescriptions) {
                        // The anonymous BaseSubscriber is raw, so the emitted value arrives as
                        // Object and is cast here.
                        onPrescriptions((ArrayList<Prescription>) prescriptions);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The original exception is passed to super.onError only; the caller's
                        // subscriber receives a new Throwable carrying a fixed message instead.
                        subscriber.onError(new Throwable("向药盒发送计划失败"));
                    }

                    public void onPrescriptions(ArrayList<Prescription> prescriptions) {
                        Log.e("MedPlanAdapter", "---2、查出所有的当次的条目,并把时间点和时间戳改掉---");
                        // The caller's subscriber is attached directly, so it receives this
                        // stage's result, completion and errors unchanged.
                        buildTrimObservable(database, list)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }
                });
    }

    /**
     * @param database
     * @param list     按这些条目查出当前时间半小时之后的同次条目
     * @return
     */
    private Observable<ArrayList<Med>> buildTrimObservable(final SQLiteDatabase database, final ArrayList<Med> list) {
        // Nothing is queried until subscription; the writes happen in the doOnNext steps below, so
        // they run on the subscribeOn thread before the result is handed to the main thread.
        return Observable.create(new Observable.OnSubscribe<ArrayList<Med>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Med>> subscriber) {
                ArrayList<Med> medResult = new ArrayList<>();
                Cursor cursor;
                // The cutoff time is taken once, so every entry in list is queried against the
                // same instant.
                long lastTimeMill = new Date().getTime();
                for (Med med : list) {
                    //sql查询条件，只取当前时间半小时之后的条目
                    String sql = "timesBit = " + med.getTimesBit()+ " and status = " + Med.DOSE_MODE_0 + " and presId = " + med.getPresId() +
                            " and timeTag>=" + (lastTimeMill + 1800000L);
                    Log.e("Med", "-----" + sql + "-----");
                    cursor = database.query("medTable", null, sql, null, null, null, null);
                    ArrayList<Med> medArrayList = new ArrayList<>();

                    if (cursor == null) {
                        // Returning here emits no onNext, so neither update step runs, even for
                        // rows found before the failure.
                        subscriber.onError(new Throwable("系统异常"));
                        return;
                    } else {
                        if (cursor.moveToFirst()) {
                            do {
                                Med medItem = new Med();
                                medItem.readFromCursor(cursor);
                                medItem.setTime(med.getTime());
                                // The new timestamp combines the row's own medDate with the
                                // template's time, so each row keeps its date and only changes its
                                // time of day.
                                medItem.setTimeTag(DateUtils.parseDateAndTimeMillis(medItem.getMedDate(), med.getTime()));
                                medArrayList.add(medItem);
                            } while (cursor.moveToNext());
                        }
                    }
                    cursor.close();
                    //数组相加
                    medResult.addAll(medArrayList);
                }
                subscriber.onNext(medResult);
                subscriber.onCompleted();
            }
        }).doOnNext(new Action1<ArrayList<Med>>() {
            @Override
            public void call(ArrayList<Med> meds) {
                for (Med med : meds) {
                    //更新时间点，时间戳
                    ContentValues values = new ContentValues();
                    values.put("time", med.getTime());
                    values.put("timeTag", med.getTimeTag());
                    // Only time and timeTag are written, keyed by the row's _id.
                    database.update("medTable", values, "_id = " + med.getRowId(), null);
                }
            }
        }).doOnNext(new Action1<ArrayList<Med>>() {
            @Override
            public void call(ArrayList<Med> arrayList) {
                Log.e("MedPlanAdapter", "---3、更新记录---");
                // Runs after the time update above, so the record lookup uses the new time of each
                // Med.
                updateRecords(database, arrayList);
            }
        });

    }

    /**
     * @param database
     * @param medArrayList 记录表中已有记录则关联到条目，没有的话新增记录
     */
    final void updateRecords(SQLiteDatabase database, ArrayList<Med> medArrayList) {
        Cursor cursor;
        for (Med med : medArrayList) {
            Log.e("Med", "------Med-time-------" + med.getTimeTag());
            cursor = database.query(
                    "recordTable",
                    null,
                    "medTime= ? and date= ? and status=" + Med.DOSE_MODE_0 + " and planId=" + med.getPlanId(),
                    new String[]{String.valueOf(med.getTime()), String.valueOf(med.getMedDate())},
                    null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    Record tempRecord = new Record();
                    int index = cursor.getInt(cursor.getColumnIndex("_id"));
                    tempRecord.setId(index);
                    updateMedRecord(database, index, med.getRowId());
                } while (cursor.moveToNext());
                // The cursor is closed here because continue skips the close further down.
                cursor.close();
                continue;
            }

            // With no match, a record is built from the Med, and the id returned by save becomes
            // the link.
            Record record = med.toRecord();
            long recordId = record.save(database);
            Log.e("Record", "-----Record-TimeTag-----" + record.getTimeTag() + "-----Record-id-----" + record.getId());
            updateMedRecord(database, recordId, med.getRowId());
            cursor.close();
        }
    }

    /**
     * @param database
     * @param recordId
     * @param rowId
     * 更新med数据表的recordId字段
     */
    private void updateMedRecord(SQLiteDatabase database, long recordId, long rowId) {
        // Sets only the recordId column of the medTable row whose _id equals rowId.
        ContentValues values = new ContentValues();
        values.put("recordId", recordId);
        database.update("medTable", values, "_id = " + rowId, null);
    }
}
