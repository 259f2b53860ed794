/*
 * Syncs dose results read from the box through its device manager into the local database and then
 * to the server, as one RxJava chain. syncPlan reads the box's record strings and parses them. It
 * writes their statuses into recordTable and medTable, and possibly into planTable. It then
 * advances boxItemTable offsets for doses with a non-zero status and posts the records with
 * addMedRecord. When the reply carries data, it stamps the plan's syncTime. The plan touched is
 * the one whose id is stored on the Box, so box.getPlanId() must already hold its row id.
 */
package cn.lorvezo.dingbox.present.plan;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.BoxDoseRecord;
import cn.lorvezo.dingbox.modle.request.MedRequest;
import cn.lorvezo.dingbox.modle.request.RemoteMed;
import cn.lorvezo.dingbox.modle.response.MedResponse;

import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * File description : 数据同步
 *
 * 1. 同步柜子 和 服务器的用药数据；
 * 2. 并将同步后的结果 更新到本地数据库；
 * 3. 并上传给服务器；
 */

public class BoxMedPresenter {
    private Context context;
    /**
     * Its planId and address are read when the chain runs, not when syncPlan is called.
     */
    Box box;
    SQLiteDatabase database;
    private DingPlanAPI planApi;

    public BoxMedPresenter(Context context, Box box, SQLiteDatabase database) {
        this.context = context;
        this.box = box;
        this.database = database;
    }

    /**
     * Subscribes at once and returns the Subscription so the caller can cancel the sync.
     */
    public Subscription syncPlan(NetSubscriber<ArrayList<MedResponse.MedRemote>> subscriber) {
        //获取同步的source
        final DingBoxManager manager = DingBoxManager.getInstance(context, box);
        Observable<ArrayList<BoxDoseRecord>> source = Observable.create(new Observable.OnSubscribe<ArrayList<BoxDoseRecord>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<BoxDoseRecord>> subscriber) {
                manager.syncMedPlan(new DingBoxBaseCommand.CommandListener<ArrayList<String>>() {
                    @Override
                    public void onSuccess(ArrayList<String> recordList) {
                        ArrayList<BoxDoseRecord> doseList = new ArrayList<>();
                        if (recordList != null && recordList.size() > 0) {
                            for (int i = 0; i < recordList.size(); i++) {
                                String format = recordList.get(i);
                                BoxDoseRecord record = BoxDoseRecord.parseRecord(format);
                                String[] sz = record.getPlanTimeString().split(" ");
                                record.setDrugName(sz[0]);
                                record.setDosage(sz[1]);
                                doseList.add(record);
                            }
                            // onNext fires only for a non-empty list. A null or empty reply only
                            // completes, so no database write or server request happens.
                            subscriber.onNext(doseList);
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(int status) {
                        // A failed command becomes an error carrying the status code, which ends
                        // the chain in the subscriber's error path.
                        subscriber.onError(new RuntimeException("syncMedPlan failed, status: " + status));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        Action1<ArrayList<BoxDoseRecord>> record_modify = new Action1<ArrayList<BoxDoseRecord>>() {
            @Override
            public void call(ArrayList<BoxDoseRecord> recordList) {
                // Reads the current plan's endTime once before the loop. If the plan row is
                // missing, endTime stays null and the completion check never matches.
                String endTime = null;
                String sel = "_id=" + box.getPlanId();
                Cursor planCursor = database.query("planTable", new String[]{"endTime"}, sel,
                        null, null, null, null, null);
                if (planCursor != null) {
                    if (planCursor.moveToFirst()) {
                        endTime = planCursor.getString(planCursor.getColumnIndex("endTime"));
                    }
                    planCursor.close();
                }
                for (BoxDoseRecord record : recordList) {
                    String selection = "date = ? and medTime = ?";
                    // The two parts of the plan time string are matched against the date and
                    // medTime columns; medTime is stored with seconds (HH:mm:ss).
                    String[] selectionArgs = new String[]{String.valueOf(record.getDrugName()),
                            record.getDosage() + ":00"};
                    // Record rows are matched by date and time only, with no plan id in the
                    // selection.
                    ContentValues values = new ContentValues();
                    values.put("status", record.getStatus());
                    database.update("recordTable", values, selection, selectionArgs);

                    // medTable rows are matched by the record id as presId plus the same date and
                    // time arguments.
                    String medSelection = "presId=" + record.getId() + " and medDate = ? and time = ?";
                    ContentValues medValues = new ContentValues();
                    medValues.put("status", record.getStatus());
                    database.update("medTable", medValues, medSelection, selectionArgs);
                    // A dose whose plan time string equals the plan's endTime marks the plan
                    // status 2, which loadPlans treats as completed.
                    if (TextUtils.equals(endTime, record.getPlanTimeString())) {
                        ContentValues planValues = new ContentValues();
                        planValues.put("status", 2);
                        database.update("planTable", planValues, sel, null);
                    }
                }
            }
        };

        Action1<ArrayList<BoxDoseRecord>> dosage_modify = new Action1<ArrayList<BoxDoseRecord>>() {
            @Override
            public void call(ArrayList<BoxDoseRecord> recordList) {
                for (BoxDoseRecord record : recordList) {
                    // Doses with status 0 leave the box item alone; any other status advances its
                    // offset by one.
                    if (record.getStatus() == 0) {
                        continue;
                    }
                    String selection = "presId=" + record.getId();
                    String[] columns = new String[]{"offset", "_id"};
                    Cursor cursor = database.query("boxItemTable", columns, selection, null, null, null, null);
                    if (cursor != null) {
                        // Only the first boxItemTable row with this presId is changed.
                        if (cursor.moveToFirst()) {
                            long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                            int offset = cursor.getInt(cursor.getColumnIndex("offset"));
                            offset += 1;
                            ContentValues values = new ContentValues();
                            values.put("offset", offset);
                            database.update("boxItemTable", values, "_id=" + rowId, null);
                        }
                        cursor.close();
                    }
                }
            }
        };


        //远程同步一次，成功了 才 再更新本地的plantable
        Func1 remoteRequest = new Func1<ArrayList<BoxDoseRecord>, Observable<MedResponse>>() {
            @Override
            public Observable<MedResponse> call(ArrayList<BoxDoseRecord> recordList) {
                // Builds one request with the box address as hwid and one RemoteMed per dose. The
                // size check only guards filling the fields; the request is sent either way.
                MedRequest request = new MedRequest();
                if (recordList.size() > 0) {
                    String address = box.getBoxAddress();
                    request.setHwid(address);
                    ArrayList<RemoteMed> list = new ArrayList<>();
                    for (BoxDoseRecord dose : recordList) {
                        RemoteMed med = new RemoteMed();
                        med.setMplanItemId(dose.getId());

                        String planTime = dose.getPlanTimeString();
                        med.setPlanTime(planTime);
                        med.setMedicationTime(dose.getActualTimeString());
                        med.setMedicationStatus(dose.getStatus());
                        list.add(med);
                    }
                    request.setMrecords(list);
                }
                return getPlanApi().addMedRecord(request);
            }
        };
        //同步结束之后一系列更新
        Action1<MedResponse> afterSyncDataOperate = new Action1<MedResponse>() {
            @Override
            public void call(MedResponse medResponse) {
                // syncTime is written in milliseconds only when the reply and its data are
                // non-null. A reply without data leaves the plan's syncTime unchanged.
                if (medResponse != null && medResponse.getData() != null) {
                    String selection = "_id=" + box.getPlanId() ;
                    ContentValues values = new ContentValues();
                    values.put("syncTime", new Date().getTime());
                    database.update("planTable", values, selection, null);
                }
            }
        };

        // In RxJava 1 the subscribeOn nearest the source picks its thread, so syncMedPlan is
        // started on the main thread. observeOn(newThread) moves the database writes and the
        // network call off that thread, and the last observeOn brings results back to the main
        // thread.
        return source
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .doOnNext(record_modify)        // db modify :  Record, Med, Plan Table : Status
                .doOnNext(dosage_modify)      // db modify :  BoxItem Table : offset
                .flatMap(remoteRequest)    // 网络请求: Save Medie data to the service
                .doOnNext(afterSyncDataOperate)  // 更新 Plan Table
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Creates the authenticated Retrofit API on first use and reuses it for later syncs by this
     * presenter.
     */
    final DingPlanAPI getPlanApi() {
        if (planApi == null) {
            planApi = new AuthRetrofitFactory(context).createRetrofit().create(DingPlanAPI.class);
        }
        return planApi;
    }
}
