package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ping++ SDK's pay page: reads the charge and answers at once with RESULT_OK and
 * the extras "pay_result" ("success" or "fail"), "error_msg" and "extra_msg". A charge that is not
 * a charge object (id, channel, amount) fails as invalid; otherwise the payment fails unless test
 * code let payments go through ({@link Pingpp#setPaymentNotice}), in which case the paid charge is
 * first announced to the merchant's server as a "charge.succeeded" event.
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
        final String notice = Pingpp.getPaymentNotice();
        if (notice == null) {
            answer("fail", "payment_not_made", "no payment was made for " + charge.optString("id"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = announce(notice, charge);
                if (failure == null) {
                    answerOnUiThread("success", null, null);
                } else {
                    answerOnUiThread("fail", "channel_returns_fail", failure);
                }
            }
        }).start();
    }

    /**
     * Posts the paid charge to the merchant's notice endpoint; returns null when it was taken.
     */
    static String announce(String notice, JSONObject charge) {
        try {
            charge.put("paid", true);
            JSONObject event = new JSONObject();
            event.put("type", "charge.succeeded");
            event.put("data", new JSONObject().put("object", charge));
            HttpURLConnection connection = (HttpURLConnection) new URL(notice).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(event.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            return status / 100 == 2 ? null : "notice refused: HTTP " + status;
        } catch (IOException | JSONException e) {
            return String.valueOf(e);
        }
    }

    private void answerOnUiThread(final String result, final String errorMsg, final String extraMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                answer(result, errorMsg, extraMsg);
            }
        });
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
