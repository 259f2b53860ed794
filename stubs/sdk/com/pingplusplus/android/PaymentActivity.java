package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ping++ SDK's pay page: reads the charge and answers at once with RESULT_OK and
 * the extras "pay_result" ("success" or "fail"), "error_msg" and "extra_msg". A charge that is not
 * a charge object (id, channel, amount) fails as invalid; otherwise the payment fails: no payment
 * is made on this device.
 */
public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "com.pingplusplus.android.charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JSONObject charge;
        try {
            charge = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
            charge.getString("id");
            charge.getString("channel");
            charge.getInt("amount");
        } catch (JSONException | NullPointerException e) {
            answer("fail", "invalid_charge", String.valueOf(e.getMessage()));
            return;
        }
        answer("fail", "payment_not_made", "no payment was made for " + charge.optString("id"));
    }

    private void answer(String result, String errorMsg, String extraMsg) {
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", extraMsg);
        setResult(RESULT_OK, data);
        finish();
    }
}
