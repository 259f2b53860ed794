/*
 * Wraps SQLite reads and writes for prescriptions in RxJava Observables. savePrescription matches
 * an existing presTable row by remote presId or by local row id. It updates that row or inserts a
 * new one, stamps the row id back onto the prescription and emits it. A follow-up step then reads
 * the plan's medTable rows. queryPrescriptions loads every prescription of a plan and attaches the
 * first matching voice record. No query runs until an Observable is subscribed, and each
 * subscription runs it again.
 */
package cn.lorvezo.dingbox.modle.observable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Voice;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class PresObservable {
    private final static String TAG = PresObservable.class.getSimpleName();
    /**
     * Used by savePrescription; queryPrescriptions takes its own database argument, which hides
     * this field.
     */
    SQLiteDatabase database;
    private Context context;
    
    public PresObservable(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }
    
    /**
     * save one prescription into sqlite
     *
     * @param prescription
     * @param saveType     :2 by remote, otherwise by local
     */
    public Observable<Prescription> savePrescription(final Prescription prescription, final int saveType) {
        // Observable.create defers all of the work below until subscription, so calling this
        // method alone changes nothing in the database.
        return Observable.create(new Observable.OnSubscribe<Prescription>() {
            @Override
            public void call(Subscriber<? super Prescription> subscriber) {
                
                ContentValues contentValues = prescription.toContentValues();
                // For a local save this row id alone picks the row; it is overwritten below with
                // the matched or inserted id.
                long id = prescription.getRowId();
                String where = "";
                String[] whereArgs = null;
                // With saveType 2, rows match on presId with planId -1, for example presId 15
                // gives "presId=15 and planId = -1". When presId is 0, medName narrows the match.
                // Any other saveType matches on _id.
                if (saveType == 2) {
                    //remote save,judge by presId
                    if (prescription.getPresId() != 0) {
                        where = "presId=" + prescription.getPresId() + " and planId = -1";
                    } else {
                        //no presId, match by medicine name
                        where = "presId=" + prescription.getPresId() + " and planId = -1 and medName = ?";
                        // The medicine name is bound as a selection argument rather than
                        // concatenated; String.valueOf turns a null name into the text "null".
                        whereArgs = new String[]{String.valueOf(prescription.getMedName())};
                    }
                } else {
                    //local save
                    where = "_id=" + id;
                }
                
                Cursor cursor = database.query("presTable", null, where, whereArgs, null, null, null);
                if (cursor != null) {
                    boolean needInsert = true;
                    // Each matching row triggers the same update over all matching rows, and id
                    // ends as the last row's _id.
                    while (cursor.moveToNext()) {
                        needInsert = false;
                        database.update("presTable", contentValues, where, whereArgs);
                        id = cursor.getInt(cursor.getColumnIndex("_id"));
                    }
                    // No row matched, so a new row is inserted; SQLiteDatabase.insert returns -1
                    // on failure, and that value is then stored as the row id.
                    if (needInsert) {
                        id = database.insert("presTable", null, contentValues);
                    }
                    prescription.setRowId(id);
                    cursor.close();
                }
                
                // Emits even when the query returned a null cursor, in which case the row id is
                // left as it was.
                subscriber.onNext(prescription);
                subscriber.onCompleted();
            }
        }).doOnNext(new Action1<Prescription>() {
            @Override
            public void call(Prescription pres) {
                
                // Runs after each emission and reads the medTable rows of the same plan whose
                // status equals Med.DOSE_MODE_0; the emitted prescription passes on unchanged.
                Cursor cursor = database.query("medTable", null, "planId = " + prescription.getPlanId() +
                        " and status=" + Med.DOSE_MODE_0, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst())
                        do {
                            new Med().readFromCursor(cursor);
                        } while (cursor.moveToNext());
                    cursor.close();
                }
                
            }
        });
    }
    
    /**
     * according to the planId,query all prescriptions belong to some plan
     *
     * @param database
     * @param planId
     */
    public Observable<ArrayList<Prescription>> queryPrescriptions(
            final SQLiteDatabase database, final long planId) {
        // Reads through the database passed in here, not the one given to the constructor.
        return Observable.create(new Observable.OnSubscribe<ArrayList<Prescription>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Prescription>> subscriber) {
                ArrayList<Prescription> prescriptions = new ArrayList<>();
                Cursor cursor = database.query("presTable", null, "planId=" + planId,
                        null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst())
                        do {
                            Prescription pres = new Prescription();
                            pres.readFromCursor(cursor);
                            // A voice row matches on either the remote presId or the local row id,
                            // for example presId 0 and row id 7 give "presId = 0 or presId = 7".
                            // Only the first matching row is loaded.
                            Cursor voiceCursor = database.query("voiceTable", null,
                                    "presId = " + pres.getPresId() + " or " +
                                            "presId = " + pres.getRowId()
                                    , null, null, null, null);
                            if (voiceCursor != null) {
                                if (voiceCursor.moveToFirst()) {
                                    Voice voice = new Voice();
                                    voice.loadFromCursor(voiceCursor);
                                    pres.setVoice(voice);
                                }
                                voiceCursor.close();
                            }
                            prescriptions.add(pres);
                        } while (cursor.moveToNext());
                    cursor.close();
                }
                // The list is empty when the plan has no rows or the cursor is null.
                subscriber.onNext(prescriptions);
                subscriber.onCompleted();
            }
        });
    }
}
