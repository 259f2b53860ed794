/*
 * Keeps prescription time slots in step after meds are rescheduled, and pushes the new times to
 * the server. updateMeds writes each med's time into the matching prescription row and deletes
 * that plan's status-DOSE_MODE_0 med rows. trimPrescriptions chains these stages: it loads the
 * presTable rows for every med's presId and patches their times. It then sends the slots through
 * updatePlanTimes, replaces each old server item id with the new one in meds, presTable and
 * medTable, reloads those rows, and ends with BoxPlanPresenter.loadPlans for them. Neither
 * observable sets a scheduler, so its first stage runs on the thread that subscribes.
 */
package cn.lorvezo.dingbox.present.plan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.PresTime;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Voice;
import cn.lorvezo.dingbox.modle.request.PresTimeRequest;
import cn.lorvezo.dingbox.modle.response.TrimResponse;
import cn.lorvezo.dingbox.modle.response.TrimResponse.TrimedPres;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PresTrimPresenter {
    public static final String TAG = PresTrimPresenter.class.getSimpleName();
    /**
     * Meds whose times have changed; they drive both methods, and the chain replaces their presId
     * in place after the server answers.
     */
    ArrayList<Med> meds;
    SQLiteDatabase database;
    /**
     * Stays null until getApi builds it, since the constructor never sets it.
     */
    private DingPlanAPI api;
    Context context;
    /**
     * Used only when handing the reloaded prescriptions to BoxPlanPresenter in the last stage.
     */
    Box box;

    public PresTrimPresenter(SQLiteDatabase database, ArrayList<Med> med, Context context, Box box) {
        this.database = database;
        this.meds = med;
        this.context = context;
        this.box = box;
    }

    /**
     * Matching is by medicine name, and TextUtils.equals also treats two nulls as equal, so each
     * med updates every prescription that has the same name.
     */
    public Observable<ArrayList<Med>> updateMeds(final ArrayList<Prescription> prescriptions) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Med>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Med>> subscriber) {
                if (meds == null) {
                    subscriber.onError(new Throwable("更新药单失败"));
                    return;
                }
                for (Med m : meds) {
                    for (int i = 0; i < prescriptions.size(); i++) {
                        Prescription p = prescriptions.get(i);
                        if (TextUtils.equals(p.getMedName(), m.getMedName())) {

                            // The prescription's slot array is changed in place as well as its
                            // row.
                            updatePrescriptionTimes(database, p, m);

                            // Removes medTable rows for this plan and this med's presId whose
                            // status is DOSE_MODE_0; rows with any other status stay.
                            database.delete("medTable", "status=" + Med.DOSE_MODE_0
                                    + " and planId=" + p.getPlanId()
                                    + " and presId=" + m.getPresId(), null);
                        }
                    }
                }
                subscriber.onNext(meds);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<ArrayList<Prescription>> trimPrescriptions() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Prescription>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Prescription>> subscriber) {
                // An empty list is rejected as well, since there would be nothing to send.
                if (meds == null || meds.isEmpty()) {
                    subscriber.onError(new Throwable("更新药单失败"));
                    return;
                }
                ArrayList<Prescription> prescriptions = new ArrayList<>();
                for (Med med : meds) {
                    // Several meds with the same presId each read and patch their own copy of that
                    // row, so the row can appear more than once in the list.
                    long presId = med.getPresId();
                    Cursor cursor = database.query("presTable", null,
                            "presId=" + presId, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                Prescription prescription = new Prescription();
                                prescription.readFromCursor(cursor);
                                updatePrescriptionTimes(database, prescription, med);
                                prescriptions.add(prescription);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }
                subscriber.onNext(prescriptions);
                subscriber.onCompleted();
            }
        })
                .flatMap(new Func1<ArrayList<Prescription>, Observable<TrimResponse>>() {
                    @Override
                    public Observable<TrimResponse> call(ArrayList<Prescription> prescriptions) {
                        PresTimeRequest request = new PresTimeRequest();
                        ArrayList<PresTime> items = new ArrayList<>();
                        for (Prescription p : prescriptions) {
                            // Prescriptions without slots are left out of the request.
                            if (p.getTimeSlots() != null) {
                                PresTime item = new PresTime();
                                // The rowId is sent as clientId, narrowed to int, and the old
                                // presId tells the server which item is being replaced.
                                item.setClientId((int) p.getRowId());
                                item.setOldMplanItemId(p.getPresId());
                                item.setPlanTimes(p.getTimeSlots());
                                Voice voice = p.getVoice();
                                if (voice != null) {
                                    // The voice's local path is what goes into the voiceId field.
                                    item.setVoiceId(voice.getLocalPath());
                                }
                                items.add(item);
                            }
                        }
                        request.setMplanItems(items);
                        // The request goes through the lazily built authenticated API.
                        return getApi().updatePlanTimes(request);
                    }
                })
                .flatMap(new Func1<TrimResponse, Observable<ArrayList<Prescription>>>() {
                    @Override
                    public Observable<ArrayList<Prescription>> call(final TrimResponse response) {
                        return Observable.create(new Observable.OnSubscribe<ArrayList<Prescription>>() {
                            @Override
                            public void call(Subscriber<? super ArrayList<Prescription>> subscriber) {
                                // A null response or missing data ends the chain with an error
                                // before any id is replaced.
                                if (response == null || response.getData() == null) {
                                    subscriber.onError(new Throwable("更新药单失败"));
                                } else {
                                    ArrayList<TrimedPres> items = response.getData().getMplanItems();
                                    ArrayList<Prescription> prescriptions = new ArrayList<>();
                                    for (TrimedPres item : items) {
                                        // Each server item pairs an old id with a new one, and the
                                        // same pair is applied to the meds in memory, presTable
                                        // and medTable so all three point at the same item.
                                        long presId = item.getOldMplanItemId();
                                        long newPresId = item.getMplanItemId();
                                        for (Med med : meds) {
                                            if (presId == med.getPresId()) {
                                                med.setPresId(newPresId);
                                            }
                                        }
                                        String whereClause = "presId=" + presId;
                                        ContentValues values = new ContentValues();
                                        values.put("presId", newPresId);
                                        database.update("presTable", values, whereClause, null);

                                        ContentValues vals = new ContentValues();
                                        vals.put("presId", newPresId);
                                        // Only status-DOSE_MODE_0 med rows move to the new id;
                                        // rows with other statuses keep the old presId.
                                        database.update("medTable", vals,
                                                "presId=" + presId + " and status=" + Med.DOSE_MODE_0, null);

                                        // Rows are read again under the new id, so the returned
                                        // objects carry what was just stored.
                                        Cursor cursor = database.query("presTable", null,
                                                "presId=" + newPresId, null, null, null, null);
                                        if (cursor != null) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    Prescription prescription = new Prescription();
                                                    prescription.readFromCursor(cursor);

                                                    String[] times = item.getPlanTimes();
                                                    // lastTimes comes from the server's plan times, not
                                                    // from the row.
                                                    prescription.setLastTimes(times);

                                                    // The time tag holds the old presId, the only place
                                                    // in the result where the replaced id is kept.
                                                    prescription.setTimeTag(presId);
                                                    prescriptions.add(prescription);
                                                } while (cursor.moveToNext());
                                            }
                                            cursor.close();
                                        }
                                    }

                                    subscriber.onNext(prescriptions);
                                    subscriber.onCompleted();
                                }
                            }
                        });
                    }
                })
                .flatMap(new Func1<ArrayList<Prescription>, Observable<ArrayList<Prescription>>>() {
                    @Override
                    public Observable<ArrayList<Prescription>> call(ArrayList<Prescription> prescriptions) {
                        // The chain's final value is whatever loadPlans emits for the renamed
                        // prescriptions.
                        BoxPlanPresenter presenter = new BoxPlanPresenter(prescriptions, database, context, box);
                        return presenter.loadPlans();
                    }
                });
    }

    /**
     * Example: slots 08:00, 12:00 and 18:00 with timesBit 1 and med time 13:00 give
     * 08:00-13:00-18:00 in the times column. A null slot array or a timesBit past its end leaves
     * both object and row unchanged.
     */
    final void updatePrescriptionTimes(SQLiteDatabase db, Prescription p, Med med) {
        String[] timeSlots = p.getTimeSlots();
        if (timeSlots!=null && timeSlots.length > med.getTimesBit()) {
            timeSlots[med.getTimesBit()] = med.getTime();

            // join the slots with "-"
            String times = "";
            for (int i = 0; i < timeSlots.length; i++) {
                // String concatenation writes a null slot as the text null.
                times += timeSlots[i];
                if (i != timeSlots.length - 1) {
                    times += "-";
                }
            }
            p.setTimes(times);
            ContentValues values = new ContentValues();
            values.put("times", p.getTimes());
            // The update is by rowId, so it changes one local row, unlike the presId-based updates
            // in trimPrescriptions.
            db.update("presTable", values, "_id=" + p.getRowId(), null);
        }
    }

    final DingPlanAPI getApi() {
        if (api == null) {
            // Built once from the application context and reused on later calls.
            api = new AuthRetrofitFactory(context.getApplicationContext()).createRetrofit().create(DingPlanAPI.class);
        }
        return api;
    }
}
