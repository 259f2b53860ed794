/*
 * Sends a new prescription request to the server and stores what comes back in the local database.
 * postPrescription calls addPlanItem and, for a response with code 0 and data, hands the request's
 * start time and the result to saveResults. saveResults copies server item ids and plan times into
 * the matching prescriptions and their presTable rows, then emits the list. Before that list
 * reaches the caller, it builds Med records, writes the plan's start and end times to planTable
 * and saves the meds through PlanCreatePresenter. The prescriptions list given to the constructor
 * is shared state that both stages read and change in place.
 */
package cn.lorvezo.dingbox.present.plan;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.db.PresTable;
import cn.lorvezo.dingbox.modle.request.PresRequest;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.MedResponse.MedRemote;
import cn.lorvezo.dingbox.modle.response.PresResponse.PresItem;
import cn.lorvezo.dingbox.modle.response.PresResponse.PresResult;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PresPostPresenter {
    SQLiteDatabase database;
    /**
     * Selects how the planTable row is found in saveResults: 2 means the row whose planId column
     * is -1, and any other value means the row whose _id is the first prescription's planId.
     */
    int mode;
    /**
     * Local prescriptions, matched to server items by rowId and updated in place; saveResults
     * reads element 0, so the list must not be empty.
     */
    ArrayList<Prescription> prescriptions;
    private DingPlanAPI api;

    public PresPostPresenter(DingPlanAPI api, SQLiteDatabase database, ArrayList<Prescription> prescriptions, int mode) {
        this.api = api;
        this.database = database;
        this.prescriptions = prescriptions;
        this.mode = mode;
    }

    /**
     * The network call runs on a new thread and the callbacks run on the main thread; an error
     * goes through NetSubscriber's own handling and is then passed to the caller.
     */
    public void postPrescription(final PresRequest request, final BaseSubscriber<ArrayList<Prescription>> subscriber) {
        api.addPlanItem(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<PresResult>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                subscriber.onError(e);
            }

            public void handleResponse(BaseResponse<PresResult> response) {
                // A response with a non-zero code or no data is dropped here, so the caller's
                // subscriber then gets neither onNext nor onError.
                if (response != null && response.getData() != null && response.getCode() == 0) {
                    PresResult result = response.getData();
                    saveResults(request.getStartTime(), result, subscriber);
                }
            }
        });
    }

    /**
     * The database work in both stages runs on a new thread and only the subscriber's callbacks
     * move to the main thread, so doOnNext finishes before the list reaches the subscriber.
     */
    final void saveResults(final String startTime, final PresResult result, final BaseSubscriber<ArrayList<Prescription>> subscriber) {
        Observable.create(new Observable.OnSubscribe<ArrayList<Prescription>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Prescription>> subscriber) {
                ArrayList<PresItem> items = result.getMplanItems();
                // Without items nothing is written, and the caller gets this error instead of a
                // list.
                if (items == null) {
                    subscriber.onError(new Throwable("发送药单失败-后台没有预生成记录"));
                    return;
                }
                for (PresItem item : items) {
                    for (Prescription prescription : prescriptions) {
                        // Each server item echoes the local row id as its clientId, so matching is
                        // on rowId; a prescription with no matching item keeps its old values.
                        if (prescription.getRowId() == item.getClientId()) {
                            // The server item id becomes the prescription's presId; rowId stays the
                            // local row that is updated below.
                            prescription.setPresId(item.getMplanItemId());
                            prescription.setLastTimes(item.getPlanTimes());
                            String[] times = item.getPlanTimes();

                            // keep only the time part of each "date time" entry
                            String[] timesSlot = new String[times.length];
                            for (int i = 0; i < times.length; i++) {
                                String[] temp = times[i].split(" ");
                                // For example, an entry made of a date part, a space and 08:00
                                // yields 08:00; an entry without exactly one space leaves that
                                // slot null.
                                if (temp.length == 2) {
                                    timesSlot[i] = temp[1];
                                }
                            }
                            prescription.setTimeSlots(timesSlot);
                            prescription.setTimes(PresTable.join(timesSlot));
                            ContentValues values = new ContentValues();
                            values.put("presId", prescription.getPresId());
                            values.put("times", prescription.getTimes());
                            // Only presId and times reach the row; lastTimes and timeSlots are
                            // kept on the object alone.
                            database.update("presTable", values, "_id=" + prescription.getRowId(), null);
                        }
                    }
                }

                subscriber.onNext(prescriptions);
                subscriber.onCompleted();
            }
        }).doOnNext(new Action1<ArrayList<Prescription>>() {
            @Override
            public void call(ArrayList<Prescription> prescriptions) {
                // endTime starts at 0, so a time only counts if it parses to more than 0 ms; if
                // none does, endTimeStr stays null and null is written to the endTime column.
                long endTime = 0;
                String endTimeStr = null;
                ArrayList<MedRemote> medRemotes = result.getMrecords();

                ArrayList<Med> meds = new ArrayList<>();
                for (Prescription prescription : prescriptions) {
                    // Reset for each prescription so that only its first matching remote record
                    // can be doubled.
                    boolean needDoubleFirst = true;
                    for (MedRemote m : medRemotes) {
                        if (prescription.getPresId() == m.getPresId()) {
                            Med med = new Med();
                            med.fillFromPrescription(prescription, m.getDoseMode(), m.getUnitName());
                            // For example, with doubleFirst 1 and a unit count of 1, the first
                            // record gets 2 and later records keep 1.
                            if (needDoubleFirst) {
                                if (prescription.getDoubleFirst() == 1) {
                                    med.setMedUnitCount(med.getMedUnitCount() * 2);
                                }
                                needDoubleFirst = false;
                            }
                            meds.add(med);

                            // remember the latest time as the plan's end time
                            String medTime = m.getUnitName();
                            // The value from getUnitName is parsed as a date-time, and the largest
                            // one seen becomes the plan's end time.
                            if (endTime < DateUtils.parseDateTimeMillis(medTime)) {
                                endTime = DateUtils.parseDateTimeMillis(medTime);
                                endTimeStr = medTime;
                            }
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("startTime", startTime);
                values.put("endTime", endTimeStr);
                // Default target: the planTable row whose _id is the planId of the first
                // prescription.
                String whereClause = "_id=" + PresPostPresenter.this.prescriptions.get(0).getPlanId();
                long planId = -1;
                if (mode == 2) {
                    // in this mode the plan row is looked up by planId=-1
                    whereClause = "planId=-1";
                    Cursor cursor = database.query("planTable", null,
                            whereClause, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // If several rows have planId -1, the _id of the last one read wins;
                            // with none, planId stays -1.
                            planId = cursor.getInt(cursor.getColumnIndex("_id"));
                        }
                        cursor.close();
                    }
                }
                // In mode 2 the same planId=-1 clause is used for the update, so every such row
                // gets the start and end times.
                database.update("planTable", values, whereClause, null);

                // Meds otherwise keep the planId they took from their prescription; in mode 2 they
                // are moved to the _id found above.
                if (mode == 2) {
                    for (Med med : meds) {
                        med.setPlanId(planId);
                    }
                }
                PlanCreatePresenter createPresenter = new PlanCreatePresenter(database);
                createPresenter.saveMedRecords(meds);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }
}
