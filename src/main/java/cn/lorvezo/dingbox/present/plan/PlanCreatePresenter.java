/*
 * Builds dose entries from prescriptions for one day, groups them into timed records and saves the
 * records with their doses. createRecords wraps buildMeds and groupMedsIntoRecords in an
 * observable without saving anything, while saveMedRecords groups and then saves through
 * saveRecords. Grouping depends on the doses being sorted by timeTag first so that doses sharing a
 * time and date sit next to each other.
 */
package cn.lorvezo.dingbox.present.plan;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import rx.Observable;

import rx.Subscriber;
import java.util.Comparator;
public class PlanCreatePresenter {
    private SQLiteDatabase database;

    public PlanCreatePresenter(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Sorts the given list in place as a side effect of grouping.
     */
    public void saveMedRecords(ArrayList<Med> meds) {
        ArrayList<Record> records = groupMedsIntoRecords(meds);
        saveRecords(records);
    }

    /**
     * Runs synchronously on whatever thread subscribes; no scheduler is set here.
     */
    public Observable<ArrayList<Record>> createRecords(final Date date, final ArrayList<Prescription> prescriptions) {
        return Observable.create(new RecordsOnSubscribe(this, prescriptions, date));
    }

    /**
     * Save medicine records and meds into db
     */
    public void saveRecords(ArrayList<Record> records) {
        // Each record must be saved before its doses, because the row id it returns becomes every
        // dose's recordId.
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);

            long id = record.save(database);
            record.setId((int) id);

            ArrayList<Med> items = record.getMeds();
            for (int j = 0; j < items.size(); j++) {
                Med med = items.get(j);
                med.setRecordId((int) id);

                med.save(database);
            }
        }
    }

    /**
     * 将用药按时间分组生成用药记录
     */
    public ArrayList<Record> groupMedsIntoRecords(ArrayList<Med> meds) {
        // Walks the sorted doses and cuts them into runs with the same time string and date; a
        // record's provisional id is the index of its first dose. Example: 08:00 A, 08:00 B, 12:00
        // C on one date give records [A, B] with id 0 and [C] with id 2.
        ArrayList<Record> records = new ArrayList<Record>();

        // Sorting is by timeTag, yet grouping compares time and date strings, so equal pairs are
        // merged only when they end up adjacent.
        Collections.sort(meds, new TimeComparator(this));

        int i = 0;
        while (i < meds.size()) {

            Record record = new Record();

            Med firstMedOfSection = meds.get(i);

            record.setId(i);
            record.setPlanId(firstMedOfSection.getPlanId());
            record.setTimeTag(firstMedOfSection.getTimeTag());
            record.setMedTime(firstMedOfSection.getTime());
            record.setStatus(firstMedOfSection.getStatus());

            record.setDate(firstMedOfSection.getMedDate());

            //把同一时间的用药归到同一条记录里
            String time = firstMedOfSection.getTime();
            String weekDay = firstMedOfSection.getMedDate();

            ArrayList<Med> group = new ArrayList<Med>();
            // Starts at the record's first dose, so it is always included, and leaves i on the
            // first dose of the next run.
            for (; i < meds.size(); i++) {
                Med item = meds.get(i);

                String currentTime = item.getTime();
                String currentWeekDay = item.getMedDate();

                boolean sameTime = TextUtils.equals(time, currentTime);
                boolean sameWeekDay = TextUtils.equals(weekDay, currentWeekDay);
                if (sameTime && sameWeekDay) {
                    int dose = item.getStatus();
                    // The record begins with the first dose's status, and each later non-zero
                    // status overwrites it, so the last non-zero status in the run wins.
                    if (dose != Med.DOSE_MODE_0) {
                        record.setStatus(dose);
                    }
                    // Provisional link that saveRecords replaces with the real database id.
                    item.setRecordId(record.getId());
                    group.add(item);
                } else {
                    break;
                }
            }

            record.setMeds(group);

            records.add(record);

        }

        return records;
    }

    public ArrayList<Med> buildMeds(ArrayList<Prescription> prescriptions,Date date) {
        // A null date means today; every prescription is built against this same calendar day, and
        // null prescriptions give an empty list.
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        ArrayList<Med> meds = new ArrayList<Med>();
        if (prescriptions != null) {
            long currentTime = new Date().getTime();

            for (int i = 0; i < prescriptions.size(); i++) {
                Prescription prescription = prescriptions.get(i);
                meds.addAll(buildMedsForPrescription(prescription, calendar));

            }

        }
        return meds;
    }

    /**
     * 根据计划生成用药
     */
    public ArrayList<Med> buildMedsForPrescription(Prescription prescription, Calendar calendar) {
        // Produces getCount() doses for the calendar's day, the j-th taken at the j-th time slot;
        // the slot array needs at least that many entries, or times[j] throws.
        int timesPerDay = prescription.getCount();
        String[] times = prescription.getTimeSlots();

        //Generate medicines
        ArrayList<Med> items = new ArrayList<Med>();
        for (int j = 0; j < timesPerDay; j++) {
            Med med = new Med();
            med.setPresId(prescription.getPresId());
            med.setPlanId((long) prescription.getPlanId());
            // The slot index j is stored as the dose's bit position within the day.
            med.setTimesBit(j);

            med.setMedName(prescription.getMedName());
            int dosePerTime = prescription.getMedUnitCount();
            // Only the first dose is doubled when getDoubleFirst() is 1: a unit count of 2 gives 4
            // for the first dose and 2 for the rest.
            med.setMedUnitCount(j == 0 ? (prescription.getDoubleFirst() == 1 ? 2 : 1) * dosePerTime : dosePerTime);
            med.setMedUnit(prescription.getMedUnit());
            med.setMedCondition(prescription.getMedCondition());
            med.setStatus(Med.DOSE_MODE_0);
            String calendarDate = DateUtils.formatCalendarDate(calendar);
            med.setMedDate(calendarDate);
            String dateTime = calendarDate + " " + times[j];
            // timeTag is the millisecond value of "date time", which is the key TimeComparator
            // sorts on.
            med.setTimeTag(DateUtils.parseDateTimeMillis(dateTime));

            if (times.length>=j){
                Log.e("PlanCreatePresenter","-----med-----"+med.getMedDate()+"-------"+times[0]);
            }
            med.setTime(times[j]);
            med.setDay(prescription.getDay());
            med.setCount(prescription.getCount());
            items.add(med);
        }
        return items;
    }

    /**
     * Captures the inputs so that building and grouping happen only when subscribed, and then emit
     * one list.
     */
    static class RecordsOnSubscribe implements Observable.OnSubscribe<ArrayList<Record>> {

        final PlanCreatePresenter presenter;

        final ArrayList<Prescription> prescriptions;

        final Date date;

        RecordsOnSubscribe(PlanCreatePresenter presenter,
                              ArrayList<Prescription> prescriptions, Date date) {
            this.presenter = presenter;
            this.prescriptions = prescriptions;
            this.date = date;
        }

        @Override
        public void call(Subscriber<? super ArrayList<Record>> subscriber) {
            //计划->用药
            ArrayList<Med> meds = this.presenter.buildMeds(this.prescriptions, this.date);
            ArrayList<Record> records = this.presenter.groupMedsIntoRecords(meds);
            subscriber.onNext(records);
            subscriber.onCompleted();
        }

    }

    /**
     * Raw comparator that casts both arguments to Med and orders by ascending timeTag.
     */
    static class TimeComparator implements Comparator {

        final PlanCreatePresenter presenter;

        TimeComparator(PlanCreatePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByTime((Med) obj1, (Med) obj2);
        }

        public int compareByTime(Med med1, Med med2) {
            // equal times must compare as equal to keep the comparator contract
            if (med1.getTimeTag() == med2.getTimeTag()) {
                return 0;
            }
            return med1.getTimeTag() < med2.getTimeTag() ? -1 : 1;
        }
    }
}
