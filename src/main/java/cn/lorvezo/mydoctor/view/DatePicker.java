/*
 * Shows year, month and day wheels for picking a date. The mode hides the day wheel (mode 1, year
 * and month) or the year wheel (mode 2, month and day), and any other value shows all three. The
 * years, months and days lists hold the wheel text, and yearIndex, monthIndex and dayIndex hold
 * the chosen positions. setYearRange and setSelectedDate take effect only if called before
 * makeCenterView builds the wheels, because that method reads the lists and indices once. Wheel
 * listeners keep the indices current and refill days when the year or month changes. The footer
 * button dismisses the picker, and onSubmit passes the chosen strings to the listener type that
 * matches the mode.
 */
package cn.lorvezo.mydoctor.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.util.ScreenUtil;
import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.util.DateUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DatePicker extends WheelPicker {
    /**
     * Source-only marker for the mode argument. It declares no allowed values, so any int is
     * accepted, and values other than 1 and 2 behave as year-month-day.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    int mode = 0;
    /**
     * Stored as the empty base type; onSubmit casts it to whichever sub-interface fits mode.
     */
    private DatePicker.OnDatePickListener listener;
    /**
     * Text shown by the wheels, kept in ascending numeric order, which the binary search in
     * findIndex depends on. days is cleared and refilled in place, so its length follows the
     * selected month.
     */
    ArrayList<String> years = new ArrayList<>();
    ArrayList<String> months = new ArrayList<>();
    ArrayList<String> days = new ArrayList<>();
    private String yearLabel = "年";
    private String monthLabel = "月";
    private String dayLabel = "日";
    /**
     * Zero-based positions into years, months and days. setSelectedDate sets them, the wheel
     * listeners update them and the getters read them; zero selects the first entry.
     */
    int yearIndex = 0;
    int monthIndex = 0;
    int dayIndex = 0;

    public DatePicker(Activity activity, @DatePicker.Mode int mode) {
        super(activity);
        this.mode = mode;
        // Default year range is 2000 to 2050 inclusive, 51 entries, until setYearRange replaces
        // it.
        for (int y = 2000; y <= 2050; y++) {
            this.years.add(String.valueOf(y));
        }
        for (int m = 1; m <= 12; m++) {
            // Months and days are stored as DateUtils.fillZero text; findIndex and parseNumber
            // read it back by dropping one leading zero. days starts with 31 entries whatever the
            // month, until a year or month callback refills it.
            this.months.add(DateUtils.fillZero(m));
        }
        for (int d = 1; d <= 31; d++) {
            this.days.add(DateUtils.fillZero(d));
        }
        setAnimationStyle(R.style.picker_window_anim);
    }

    /**
     * Rebuilds the list as startYear..endYear inclusive; if endYear is below startYear the list is
     * left empty. yearIndex is not adjusted here, so call this before setSelectedDate.
     */
    public void setYearRange(int startYear, int endYear) {
        this.years.clear();
        for (int y = startYear; y <= endYear; y++) {
            this.years.add(String.valueOf(y));
        }
    }

    /**
     * Binary search that compares the int key with the list strings as numbers, after dropping one
     * leading zero from each side. Example: month 3 gives "3" against "03", 3 - 3 = 0, index 2. A
     * value that is not found returns a negative result, which maps to 0, the first entry; for
     * example, year 1999 with the default range selects 2000.
     */
    private int findIndex(ArrayList<String> target, int value) {
        int index = Collections.binarySearch(target, Integer.valueOf(value),
                new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        String l = lhs.toString();
                        String r = rhs.toString();
                        // The length check keeps a lone "0" from being cut to an empty string
                        // before parsing.
                        if (l.length() > 1 && l.startsWith("0")) {
                            l = l.substring(1);
                        }
                        if (r.length() > 1 && r.startsWith("0")) {
                            r = r.substring(1);
                        }
                        return (Integer.parseInt(l)
                                - Integer.parseInt(r));
                    }
                });
        return index < 0 ? 0 : index;
    }

    /**
     * The day is not checked against the month, so day 31 with month 2 still selects "31" until a
     * year or month callback clamps it.
     */
    public void setSelectedDate(int year, int month, int day) {
        this.yearIndex = findIndex(this.years, year);
        this.monthIndex = findIndex(this.months, month);
        this.dayIndex = findIndex(this.days, day);
    }

    public void setOnDatePickListener(DatePicker.OnDatePickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected View makeCenterView() {
        // Set before the wheels are created, so each wheel picks up these focus and normal
        // colours.
        textColorFocus = activity.getResources().getColor(R.color.line_picker_selected_text_color);
        textColorNormal = activity.getResources().getColor(R.color.black_textview);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final WheelView yearView = new WheelView(activity.getBaseContext());
        yearView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearView.setTextSize(textSize);
        yearView.setTextColor(textColorFocus, textColorNormal);
        yearView.setLineVisible(false);
        yearView.setLineColor(lineColor);
        yearView.setOffset(offset);
        layout.addView(yearView);
        final TextView yearLabelView = new TextView(activity);
        yearLabelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearLabelView.setTextSize(textSize);
        yearLabelView.setTextColor(textColorNormal);
        if (!TextUtils.isEmpty(yearLabel)) {
            yearLabelView.setText(yearLabel);
        }
        layout.addView(yearLabelView);
        final WheelView monthView = new WheelView(activity.getBaseContext());
        monthView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthView.setTextSize(textSize);
        monthView.setTextColor(textColorFocus, textColorNormal);
        monthView.setLineVisible(false);
        monthView.setLineColor(lineColor);
        monthView.setOffset(offset);
        layout.addView(monthView);
        final TextView monthLabelView = new TextView(activity);
        monthLabelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthLabelView.setTextSize(textSize);
        monthLabelView.setTextColor(textColorNormal);
        if (!TextUtils.isEmpty(monthLabel)) {
            monthLabelView.setText(monthLabel);
        }
        layout.addView(monthLabelView);
        final WheelView dayView = new WheelView(activity.getBaseContext());
        dayView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dayView.setTextSize(textSize);
        dayView.setTextColor(textColorFocus, textColorNormal);
        dayView.setLineVisible(false);
        dayView.setLineColor(lineColor);
        dayView.setOffset(offset);
        layout.addView(dayView);
        final TextView dayLabelView = new TextView(activity);
        dayLabelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dayLabelView.setTextSize(textSize);
        dayLabelView.setTextColor(textColorNormal);
        if (!TextUtils.isEmpty(dayLabel)) {
            dayLabelView.setText(dayLabel);
        }
        layout.addView(dayLabelView);
        // Only visibility changes; the hidden wheel's list and index still exist, and getYear or
        // getDay still read them.
        if (mode == 1) {
            dayView.setVisibility(View.GONE);
            dayLabelView.setVisibility(View.GONE);

        } else if (mode == 2) {
            yearView.setVisibility(View.GONE);
            yearLabelView.setVisibility(View.GONE);
        }
        if (mode != 2) {
            if (!TextUtils.isEmpty(yearLabel)) {
                yearLabelView.setText(yearLabel);
            }
            // An index of zero uses the overload without a start position; any other index starts
            // the wheel there.
            if (yearIndex == 0) {
                yearView.setItems(years);
            } else {
                yearView.setItems(years, yearIndex);
            }
            yearView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int index, String yearText) {
                    // Records the new year, rebuilds days for that year and the current month, and
                    // clamps dayIndex. Example: dayIndex 30 ("31") and a 30-day month gives dayNum
                    // 30, so dayIndex becomes 29 ("30").
                    yearIndex = index;
                    int years = parseNumber(yearText);
                    int months = parseNumber(DatePicker.this.months.get(monthIndex));
                    days.clear();
                    int dayNum = DateUtils.calculateDaysInMonth(years, months);
                    for (int i = 1; i <= dayNum; i++) {
                        days.add(DateUtils.fillZero(i));
                    }
                    if (dayIndex >= dayNum) {
                        dayIndex = days.size() - 1;
                    }
                    // Passes the refilled list back with the clamped position so the day wheel
                    // shows the new length.
                    dayView.setItems(days, dayIndex);
                }
            });
        }

        if (!TextUtils.isEmpty(monthLabel)) {
            monthLabelView.setText(monthLabel);
        }
        if (monthIndex == 0) {
            monthView.setItems(months);
        } else {
            monthView.setItems(months, monthIndex);
        }
        monthView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String monthText) {
                monthIndex = index;
                // Mode 1 has no day wheel, so only the month index is kept and days is left
                // unchanged.
                if (mode == 1) {
                    return;
                }
                // In mode 2 the year wheel is hidden, so the year comes from the index set by
                // setSelectedDate, or from the first year if that was never called.
                int years = parseNumber(DatePicker.this.years.get(yearIndex));
                int months = parseNumber(monthText);
                days.clear();
                int dayNum = DateUtils.calculateDaysInMonth(years, months);
                for (int i = 1; i <= dayNum; i++) {
                    days.add(DateUtils.fillZero(i));
                }
                if (dayIndex >= dayNum) {
                    dayIndex = days.size() - 1;
                }
                dayView.setItems(days, dayIndex);
            }
        });
        if (mode != 1) {
            if (!TextUtils.isEmpty(dayLabel)) {
                dayLabelView.setText(dayLabel);
            }
            if (dayIndex == 0) {
                dayView.setItems(days);
            } else {
                dayView.setItems(days, dayIndex);
            }
            dayView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int index, String dayText) {
                    // The day callback only stores the position; it never touches the other lists.
                    dayIndex = index;
                }
            });
        }
        return layout;
    }

    /**
     * Drops one leading zero before parsing: "08" gives 8 and "12" gives 12.
     */
    private int parseNumber(String text) {
        if (text.startsWith("0")) {
            text = text.substring(1);
        }
        return Integer.parseInt(text);
    }

    @Override
    protected void onSubmit() {
        // With no listener, submitting does nothing. The listener must implement
        // OnYearMonthPickListener for mode 1, OnMonthDayPickListener for mode 2 and
        // OnYearMonthDayPickListener otherwise, or the cast throws ClassCastException.
        if (listener != null) {
            String year = getYear();
            String month = getMonth();
            String day = getDay();
            switch (mode) {
                case 1:
                    ((DatePicker.OnYearMonthPickListener) listener).onYearMonthPicked(year, month);
                    break;
                case 2:
                    ((DatePicker.OnMonthDayPickListener) listener).onMonthDayPicked(month, day);
                    break;
                default:
                    ((DatePicker.OnYearMonthDayPickListener) listener).onYearMonthDayPicked(year, month, day);
                    break;
            }
        }
    }

    /**
     * 获取选择的年
     *
     * @return 选择的年
     */
    public String getYear() {
        // Returns the text as shown on the wheels; months and days keep their leading zero, such
        // as "05".
        return years.get(yearIndex);
    }

    /**
     * 获取选择的月
     *
     * @return 选择的月
     */
    public String getMonth() {
        return months.get(monthIndex);
    }

    /**
     * 获取选择的日
     *
     * @return 选择的日
     */
    public String getDay() {
        return days.get(dayIndex);
    }

    @Nullable
    @Override
    protected View makeHeaderView() {
        // topBackgroundColor is a field of the base picker. The title text means "please select
        // date of birth".
        topBackgroundColor = 0xFFF7F7F9;
        TextView textView = new TextView(activity);
        textView.setText("请选择出生日期");//设置标题
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(activity.getResources().getColor(R.color.black_textview));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // The alpha byte of this colour is zero, so the title draws no background of its own.
        textView.setBackgroundColor(0xFFFFFF);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(50)));
        return textView;
    }

    @Nullable
    @Override
    protected View makeFooterView() {

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(activity);
        textView.setText("确定");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(activity.getResources().getColor(R.color.color_deep_blue));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before onSubmit, so the listener is called after the picker has
                // started closing.
                dismiss();
                onSubmit();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(50));
        params.setMargins(0, ScreenUtil.dipToPx(5), 0, 0);
        textView.setLayoutParams(params);
        layout.addView(textView);
        layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        return layout;
    }

    /**
     * Marker with no methods; onSubmit only calls the three sub-interfaces below.
     */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthPickListener extends DatePicker.OnDatePickListener {
        void onYearMonthPicked(String year, String month);
    }

    public interface OnMonthDayPickListener extends DatePicker.OnDatePickListener {
        void onMonthDayPicked(String monthPickedText, String dayPickedText);
    }

    public interface OnYearMonthDayPickListener extends DatePicker.OnDatePickListener {
        void onYearMonthDayPicked(String year, String month, String day);
    }
}
