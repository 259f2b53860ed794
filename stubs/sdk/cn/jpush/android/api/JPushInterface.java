package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Stand-in for the JPush push SDK's JPushInterface (the SDK is not served anywhere here and its
 * push service cannot be reached). Only the members the app calls. It keeps a registration id
 * for the installation and the stopped state; while push is on and the lorvezo.server setting is
 * present, it asks the stand-in server for the pushes queued for its registration id and delivers
 * each one to the app's receiver as the SDK does: a broadcast with the notification action and
 * extras, limited to the app's package.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_standin";
    private static final String SERVER_PROPERTY = "lorvezo.server";
    /** Path of the stand-in server's push queue. */
    private static final String PULL_PATH = "/push.standin/pull?registrationId=";
    private static final long POLL_MS = 500;

    private static Context appContext;
    private static Thread poller;
    private static int notificationId;

    /** The installation's registration id; made (and announced to the receiver) on first use. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            prefs.edit().putString("registration_id", id).apply();
            Bundle extras = new Bundle();
            extras.putString(EXTRA_REGISTRATION_ID, id);
            deliver(context, ACTION_REGISTRATION_ID, extras);
        }
        return id;
    }

    public static void onResume(Context context) {
        startDelivery(context);
    }

    public static void onPause(Context context) {
        // statistics only in the SDK; nothing to keep here
    }

    public static synchronized void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        startDelivery(context);
    }

    public static synchronized void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    private static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized void startDelivery(Context context) {
        appContext = context.getApplicationContext();
        if (poller != null && poller.isAlive()) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        pullOnce();
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "jpush-standin");
        poller.setDaemon(true);
        poller.start();
    }

    /** Fetches the pushes queued for this installation and delivers each as a notification. */
    private static void pullOnce() {
        Context context = appContext;
        String server = System.getProperty(SERVER_PROPERTY);
        if (context == null || server == null || server.isEmpty() || isPushStopped(context)) {
            return;
        }
        try {
            String id = getRegistrationID(context);
            HttpURLConnection connection = (HttpURLConnection) new URL(server.replaceAll("/$", "")
                    + PULL_PATH + URLEncoder.encode(id, "UTF-8")).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            JSONArray pushes = new JSONArray(new String(out.toByteArray(), "UTF-8"));
            for (int i = 0; i < pushes.length(); i++) {
                JSONObject push = pushes.getJSONObject(i);
                Bundle extras = new Bundle();
                extras.putString(EXTRA_ALERT, push.optString("alert"));
                extras.putString(EXTRA_EXTRA, push.optString("extra"));
                extras.putInt(EXTRA_NOTIFICATION_ID, nextNotificationId());
                deliver(context, ACTION_NOTIFICATION_RECEIVED, extras);
            }
        } catch (Exception e) {
            // no server or no reply: nothing is delivered this time
        }
    }

    private static synchronized int nextNotificationId() {
        return ++notificationId;
    }

    private static void deliver(final Context context, String action, Bundle extras) {
        final Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.getApplicationContext().sendBroadcast(intent);
            }
        });
    }
}
