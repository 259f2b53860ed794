/*
 * Builds the choice lists for the medicine pickers: a month-long run of dates starting today, dose
 * counts 1 to 9, four dose units, six dose rates, and durations of 1 to 90 days. Each list stays
 * null until its init method runs. initRateNames and initDateNames read the lists made by
 * initRates and initMedDates, so those two must be called first. Labels are Chinese text built
 * from the WEEKDAYS and NUMERALS tables. Dates come back as parallel label and value lists in a
 * Dates object.
 */
package cn.lorvezo.dingbox.modle.bean;

import cn.lorvezo.dingbox.picker.presenter.CouplePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MedPickerData {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Calendar.SUNDAY (1) maps to index 0.
     */
    public static String[] WEEKDAYS = new String[] {
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };


    /**
     * Index n gives the numeral for n, from 1 to 10. Index 0 is empty so that counts can be used
     * directly as indexes.
     */
    public static String[] NUMERALS = new String[] {
            "",
            "一",
            "二",
            "三",
            "四",
            "五",
            "六",
            "七",
            "八",
            "九",
            "十",
    };


    /**
     * Entry n lists n times joined by "-", so index 0 is empty and index 4 holds four times.
     */
    public static String[] TIME_SLOTS = new String[] {
            "",
            "08:00:00",
            "08:00:00-19:00:00",
            "08:00:00-13:00:00-19:00:00",
            "08:00:00-12:00:00-16:00:00-20:00:00"
    };


    private ArrayList<String> dateNames;
    private ArrayList<String> units;
    private ArrayList<Integer> counts;
    private ArrayList<MedRate>  rates;
    private ArrayList<String>  rateNames;
    private ArrayList<MedDate> medDates;


    /**
     * Returns as many consecutive days as today's month has, starting at today and running into
     * the next month when needed. For the 20th of a 30-day month, the entries cover the 20th to
     * the 30th and then the 1st to the 19th of the next month. Labels and values line up by index.
     */
    public Dates buildDates(Date today) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);

        // 从 today 起，连续列出当月天数那么多天
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        calendar.set(Calendar.DAY_OF_MONTH, day);
        for ( int i = 0 ; i < days ; i++ ) {
            String ws;
            // The first entry is labeled as today instead of with a weekday.
            if ( i == 0 ) {
                ws = "今天";
            } else {
                int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                ws = WEEKDAYS[w];
            }

            int d = calendar.get(Calendar.DAY_OF_MONTH);
            // Example: day 5 of month 3 gives the label "3月05日 " plus the weekday and the value
            // the entry's year + "-3-5". Only the label's day is zero-padded.
            String ds = (d < 10) ? "0" + d : d + "";
            int m = calendar.get(Calendar.MONTH) + 1;
            String label = m + "月" + ds + "日 " + ws;
            String value = calendar.get(Calendar.YEAR) + "-" + m + "-" + d;

            labels.add(label);
            values.add(value);

            // Calendar.add rolls past month and year ends, so the run continues into the next
            // month or year.
            calendar.add(Calendar.DATE, 1);
        }

        Dates dates = new Dates();
        dates.setLabels(labels);
        dates.setValues(values);
        return dates;
    }


    /**
     * Counts 1 through 9; the loop stops before 10.
     */
    public void initCounts() {
        counts = new ArrayList<>();
        for ( int i =  1 ; i < 10 ; i++ ) {
            counts.add(i);
        }
    }


    public void initUnits() {
        units = new ArrayList<>();
        units.add("片");
        units.add("粒");
        units.add("克");
        units.add("包");
    }


    /**
     * Adds six rates: days 1 with 1 to 4 times per day, then days 2 and days 3 with 1 time each.
     * Each label joins the NUMERALS entry for days with the one for timesPerDay, so days 2 and
     * timesPerDay 1 give "二天一次". Both values must stay within 1 to 10 to index NUMERALS. index is
     * left at 0.
     */
    public void initRates() {
        rates = new ArrayList<>();

        MedRate r1 = new MedRate();
        r1.setDays(1);
        r1.setTimesPerDay(1);
        r1.setLabel(NUMERALS[r1.getDays()] + "天" + NUMERALS[r1.getTimesPerDay()] + "次");
        rates.add(r1);

        MedRate r2 = new MedRate();
        r2.setDays(1);
        r2.setTimesPerDay(2);
        r2.setLabel(NUMERALS[r2.getDays()] + "天" + NUMERALS[r2.getTimesPerDay()] + "次");
        rates.add(r2);

        MedRate r3 = new MedRate();
        r3.setDays(1);
        r3.setTimesPerDay(3);
        r3.setLabel(NUMERALS[r3.getDays()] + "天" + NUMERALS[r3.getTimesPerDay()] + "次");
        rates.add(r3);

        MedRate r4 = new MedRate();
        r4.setDays(1);
        r4.setTimesPerDay(4);
        r4.setLabel(NUMERALS[r4.getDays()] + "天" + NUMERALS[r4.getTimesPerDay()] + "次");
        rates.add(r4);

        MedRate r5 = new MedRate();
        r5.setDays(2);
        r5.setTimesPerDay(1);
        r5.setLabel(NUMERALS[r5.getDays()] + "天" + NUMERALS[r5.getTimesPerDay()] + "次");
        rates.add(r5);

        MedRate r6 = new MedRate();
        r6.setDays(3);
        r6.setTimesPerDay(1);
        r6.setLabel(NUMERALS[r6.getDays()] + "天" + NUMERALS[r6.getTimesPerDay()] + "次");
        rates.add(r6);
    }


    /**
     * Must follow initRates, because a null rates list throws here. Names keep the order of rates,
     * so one picker position indexes both lists.
     */
    public void initRateNames() {
        rateNames = new ArrayList<>();
        for ( MedRate rate : rates ) {
            rateNames.add(rate.getLabel());
        }
    }


    /**
     * Each MedDate gets its day number and a label such as "7天"; slot is left at 0.
     */
    public void initMedDates() {
        medDates = new ArrayList<>();
        // 1 到 90 天
        for ( int i = 1 ; i <= 90 ; i++ ) {
            MedDate date = new MedDate();
            date.setDayNumber(i);
            date.setLabel(i + "天");

            medDates.add(date);
        }
    }


    /**
     * Must follow initMedDates. The names match medDates by index.
     */
    public void initDateNames() {
        dateNames = new ArrayList<>();
        for ( MedDate date : medDates ) {
            String name = date.getLabel();
            dateNames.add(name);
        }
    }


    public ArrayList<Integer> getCounts() {
        return counts;
    }


    public ArrayList<String> getUnits() {
        return units;
    }


    public ArrayList<MedRate> getRates() {
        return rates;
    }


    public ArrayList<String> getRateNames() {
        return rateNames;
    }


    public ArrayList<MedDate> getMedDates() {
        return medDates;
    }


    public ArrayList<String> getDateNames() {
        return dateNames;
    }


    /**
     * labels hold the display text. values hold the matching "year-month-day" text with no zero
     * padding, at the same index.
     */
    public static class Dates {
        private ArrayList<String> labels;
        private ArrayList<String> values;


        public ArrayList<String> getLabels() {
            return labels;
        }


        public void setLabels(ArrayList<String> labels) {
            this.labels = labels;
        }


        public ArrayList<String> getValues() {
            return values;
        }


        public void setValues(ArrayList<String> values) {
            this.values = values;
        }
    }


    public static class MedDate {
        private int slot;
        private int dayNumber;
        private String label;


        public int getSlot() {
            return slot;
        }


        public void setSlot(int slot) {
            this.slot = slot;
        }


        public int getDayNumber() {
            return dayNumber;
        }


        public void setDayNumber(int dayNumber) {
            this.dayNumber = dayNumber;
        }


        public String getLabel() {
            return label;
        }


        public void setLabel(String label) {
            this.label = label;
        }
    }


    public static class MedUnit {
        private CouplePresenter.Option option;
        private int count;
        private String unit;


        public CouplePresenter.Option getOption() {
            return option;
        }


        public void setOption(CouplePresenter.Option option) {
            this.option = option;
        }


        public int getCount() {
            return count;
        }


        public void setCount(int count) {
            this.count = count;
        }


        public String getUnit() {
            return unit;
        }


        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
