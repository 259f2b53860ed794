/*
 * Turns an integer count of hundredths into two-decimal text; for example, 1234 is divided by 100
 * and printed as 12.34.
 */
package cn.lorvezo.mydoctor.cashier.common;

import java.text.DecimalFormat;

public class CashierUtils {

    public static String formatPrice(int price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format((float) price / 100);
    }

}
