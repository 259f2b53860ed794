package cn.qqtheme.framework.util;

import java.util.Calendar;

/**
 * Stand-in for the wheel-picker library's date helpers (cn.qqtheme.framework, not served
 * anywhere here): only what the app's view.DatePicker calls.
 */
public class DateUtils {

    /** Two digits for a day or month below ten: 5 gives "05", 12 gives "12". */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /** Days in the month (1-12) of the year, leap years counted: 2000, 2 gives 29. */
    public static int calculateDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
