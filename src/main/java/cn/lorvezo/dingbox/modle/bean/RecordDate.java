/*
 * Plain holder for a calendar date as separate year, month and day integers, with no validation
 * and no fixed month base.
 */
package cn.lorvezo.dingbox.modle.bean;

public class RecordDate {
    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
