/*
 * Pairs one RecordDate with the Record entries that belong to it; the list is stored as given, not
 * copied.
 */
package cn.lorvezo.dingbox.modle.bean;

import java.util.ArrayList;

public class DateRecord {
    private RecordDate date;
    private ArrayList<Record> records;

    public RecordDate getDate() {
        return date;
    }

    public void setDate(RecordDate date) {
        this.date = date;
    }

    public ArrayList<Record> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<Record> records) {
        this.records = records;
    }
}
