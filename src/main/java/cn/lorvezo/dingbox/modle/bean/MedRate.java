/*
 * Plain holder for one dose rate: its span in days, its times per day, a display label and an
 * index. MedPickerData sets days, timesPerDay and label.
 */
package cn.lorvezo.dingbox.modle.bean;

/**
 * 用药频率
 */
public class MedRate {
    private int index;
    private int days; // 多少天
    private int timesPerDay; // 一天多少次
    private String label; // 多少天多少次,标签


    public int getIndex() {
        return index;
    }


    public void setIndex(int index) {
        this.index = index;
    }


    public int getDays() {
        return days;
    }


    public void setDays(int days) {
        this.days = days;
    }


    public int getTimesPerDay() {
        return timesPerDay;
    }


    public void setTimesPerDay(int timesPerDay) {
        this.timesPerDay = timesPerDay;
    }


    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }
}
