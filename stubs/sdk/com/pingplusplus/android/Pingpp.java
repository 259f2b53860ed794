package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves. It
 * takes the charge the app's server made and opens the pay page ({@link PaymentActivity}), whose
 * answer reaches the caller's onActivityResult with {@link #REQUEST_CODE_PAYMENT} and the
 * "pay_result" extra. No payment is made on this device: the pay page answers "fail".
 */
public class Pingpp {

    /** The request code of the pay page's answer. */
    public static final int REQUEST_CODE_PAYMENT = 241;

    /**
     * Opens the pay page for a charge (the JSON text of the charge object).
     */
    public static void createPayment(Activity activity, String data) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
